/*
 * Builds JFreeChart views of a metrics table whose values are indexed as
 * values[attribute][metric], with one x position per x label and one metric per y label.
 * createXYBarChart stacks one plot per metric: each holds bars, a line through the non-NaN points
 * and blue shapes over coloured threshold bands, with a box-and-whisker summary beside it.
 * createDistributionCurveChart lays out one frequency histogram per metric in a grid, and each
 * chart's popup menu rebins its histogram through BinsActionListener. plotDistributionChart and
 * getSeries draw generic line and shape series. Both map-driven methods first copy their map
 * entries into shared static fields that later steps and the layout overrides read, so calls must
 * not overlap, and a later call changes the label count that older bar charts use when they are
 * laid out again.
 */
package com.telvizo.cgh.application.framework.chart;

import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.Tick;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.urls.StandardXYURLGenerator;
import org.jfree.data.Range;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerXYDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * <p><b>Description:</b><br>
 * <br>
 * Util class of chart.<br>
 */
public class ChartUtil {

	/**
	 * Receives fatal entries when a vertical box plot fails to draw and when the bin-count
	 * property can't be read or parsed.
	 */
	static private Logger objLogger = Logger.getLogger(ChartUtil.class.getName());

	/**
	 * Keys of the chart value map.
	 */
	public static final String X_AXIS_LABEL = "xAxisLabel";
	public static final String Y_AXIS_LABEL = "yAxisLabel";
	/**
	 * The value stored under this key is a double[rows][cols] with one row per x-axis label and
	 * one column per y-axis label; each row needs at least as many entries as there are y labels.
	 */
	public static final String VALUE = "values";
	/**
	 * Each of the four bound keys maps to a double[] indexed by metric, with Double.NaN meaning
	 * that threshold is absent; createXYBarChart reads one entry per metric, so each array needs a
	 * slot for every y label.
	 */
	public static final String Y_AXIS_LOWER_BOUND = "yAxisLowerBound";
	public static final String Y_AXIS_UPPER_BOUND = "yAxisUpperBound";
	public static final String Y_AXIS_LOWER_WARNING_BOUND = "yAxisLowerWarningBound";
	public static final String Y_AXIS_UPPER_WARNING_BOUND = "yAxisUpperWarningBound";
	public static final String GOOD_COLOR = "goodColor";
	public static final String POOR_COLOR = "poorColor";
	public static final String EXCELLENT_COLOR = "excellentColor";
	/**
	 * Maps to a Color[] that is cycled once per metric; when the map has none, defaultPaint is
	 * used.
	 */
	public static final String PAINT = "paint";
	/**
	 * createXYBarChart unboxes both DRAW_BAR and DRAW_LINE into boolean fields, so the map must
	 * hold a Boolean under each key; a missing entry throws NullPointerException.
	 */
	public static final String DRAW_BAR = "bar";
	public static final String DRAW_LINE = "line";
	
	/**
	 * default properties for lower thresholds.
	 */
	protected static double mMetricThresholdLower[] = new double[0];

	/**
	 * default properties for lower warning thresholds.
	 */
	protected static double mMetricThresholdLowerWarning[] = new double[0];

	/**
	 * default properties for upper thresholds.
	 */
	protected static double mMetricThresholdUpper[] = new double[0];

	/**
	 * default properties for upper warning thresholds.
	 */
	protected static double mMetricThresholdUpperWarning[] = new double[0];

	/**
	 * default colors for regions.
	 */
	private static Color defaultGoodColor = Color.BLUE;
	/**
	 * These are the fallbacks used when the map leaves GOOD_COLOR, POOR_COLOR or EXCELLENT_COLOR
	 * unset; the bar chart's paint cycle skips any paint equal to whichever region colours are in
	 * effect.
	 */
	private static Color defaultPoorColor = Color.CYAN;
	private static Color defaultExcelentColor = Color.RED;

	/**
	 * default colors for bar and line.
	 */
	private static Color defaultPaint[] = { Color.BLUE, Color.GREEN, Color.MAGENTA,
        Color.ORANGE, Color.RED, Color.DARK_GRAY, Color.PINK, Color.LIGHT_GRAY};

	/**
	 * colors for regions.
	 */
	protected static Color goodColor;
	/**
	 * These hold the region colours resolved by the latest createXYBarChart call, taken either
	 * from the map or from the defaults.
	 */
	protected static Color poorColor;
	protected static Color excelentColor;

	/**
	 * colors for bar and line.
	 */
	private static Color[] paint;

	/**
	 * Actual number of metrics to be present in the chart
	 */
	private static int finalNoOfMetrics = 0;
	
	/**
	 * parameters of the current chart.
	 */
	static String[] xAxisLabels;
	/**
	 * The lengths of the label arrays set the chart's shape: one x position per x label, and one
	 * plot or histogram per y label.
	 */
	static String[] yAxisLabels;
	/**
	 * Row k holds every metric's value for x label k; column j becomes metric j's series.
	 */
	static double[][] values;
	/**
	 * Parent frame for the bin-count dialogs, set by createDistributionCurveChart.
	 */
	static CGHFrame topFrame;
	
	/**
	 * Overwritten on each createXYBarChart call; together they decide whether the bar renderer and
	 * the line renderer show their series.
	 */
	private static boolean line = true;
	private static boolean bar= true;
	
	/**
     * Create a JFreeChart which can be seen as a bar chart
     * 
     * @param valueMapParam
     *            it should contain the following key value pair. The default
     *            colors are constants of the ChartUtil file. 1.
     *            ChartUtil.X_AXIS_LABEL , with value xAxisLabels[] 2.
     *            ChartUtil.Y_AXIS_LABEL, with value yAxisLabels[] 3.
     *            ChartUtil.VALUE, with value 2D double[][] 4.
     *            ChartUtil.Y_AXIS_LOWER_BOUND, with value double[] 5.
     *            ChartUtil.Y_AXIS_UPPER_BOUND, with value double[] 6.
     *            ChartUtil.Y_AXIS_LOWER_WARNING_BOUND, with value double[] 7.
     *            ChartUtil.Y_AXIS_UPPER_WARNING_BOUND, with value double[] 8.
     *            ChartUtil.GOOD_COLOR, with value Color.BLUE (default value) 9.
     *            ChartUtil.POOR_COLOR, with value Color.CYAN (default value)
     *            10. ChartUtil.EXCELLENT_COLOR, with value Color.RED (default
     *            value) 11. ChartUtil.PAINT, with value Color[] (default value)
     *            12. ChartUtil.DRAW_BAR,with value Boolean 13.
     *            ChartUtil.DRAW_LINE, with value Boolean
     * @param paramNumFormat
     *            optional number format for the x axis tick labels.
     * @param intervalXYItemRendererParam
     *            It should be already created with the intended
     *            paint,tooltip,itemLabelGenerator. The bars will be drawn with
     *            the same paint, tooltip and item label generator.
     * @param plotsParam
     *            the final array of plots containing all the plots.
     * @param yaxisRangesParam
     *            receives the y axis range of each metric.
     * @return JFreeChart created with valueMapParam and intervalXYItemRenderParam  
     */
	public static JFreeChart createXYBarChart(Map valueMapParam,
			NumberFormat paramNumFormat,
			StandardXYItemRenderer intervalXYItemRendererParam,
			XYPlot plotsParam[],
      Range yaxisRangesParam[]) {
		
  	//Initialize utility attributes
    xAxisLabels = (String[])valueMapParam.get(ChartUtil.X_AXIS_LABEL);
    yAxisLabels = (String[])valueMapParam.get(ChartUtil.Y_AXIS_LABEL);
    values = (double[][]) valueMapParam.get(ChartUtil.VALUE);
    // The threshold arrays are indexed by the metric number j below; a NaN entry marks a threshold
    // that doesn't exist, and each combination of missing thresholds leads to a different band
    // layout.
    mMetricThresholdLower = (double[])valueMapParam.get(ChartUtil.Y_AXIS_LOWER_BOUND);
    mMetricThresholdUpper = (double[])valueMapParam.get(ChartUtil.Y_AXIS_UPPER_BOUND);
    mMetricThresholdLowerWarning = (double[])valueMapParam.get(ChartUtil.Y_AXIS_LOWER_WARNING_BOUND);
    mMetricThresholdUpperWarning = (double[])valueMapParam.get(ChartUtil.Y_AXIS_UPPER_WARNING_BOUND);
    goodColor = (Color)valueMapParam.get(ChartUtil.GOOD_COLOR);
    poorColor = (Color)valueMapParam.get(ChartUtil.POOR_COLOR);
    excelentColor = (Color)valueMapParam.get(ChartUtil.EXCELLENT_COLOR);
    paint = (Color[])valueMapParam.get(ChartUtil.PAINT);
    line = (Boolean)valueMapParam.get(ChartUtil.DRAW_LINE);
    bar = (Boolean)valueMapParam.get(ChartUtil.DRAW_BAR);
    
    // An array created here is seen only inside this method, so a caller that wants the per-metric
    // plots must pass its own array with at least yAxisLabels.length slots; yaxisRangesParam has
    // no such fallback and must be passed with that size.
    if(plotsParam==null)
		  plotsParam = new XYPlot[yAxisLabels.length];

		// Missing region colours fall back to the defaults, so the paint cycle and the band
		// markers always have colours to compare against and to fill with.
		if(goodColor==null)
			goodColor = defaultGoodColor;

		if(poorColor==null)
			poorColor = defaultPoorColor;

		if(excelentColor==null)
			excelentColor = defaultExcelentColor;

		if(paint==null)
			paint = defaultPaint;		

		int noOfAttrs = xAxisLabels.length;
		int noOfMetrics = yAxisLabels.length;
		
		JFreeChart charts[] = new JFreeChart[noOfMetrics];

		// The paint index starts at -1 so the first increment lands on slot 0; it wraps to 0 past
		// the end of the array and carries across metrics, so each metric starts one slot after
		// the previous metric's choice.
		int i = -1;
		int j = 0;
      
		while (j < noOfMetrics) {
    	i++;
			if (i == paint.length) {
    		i = 0;
      }
			
			// Skip the paint colors that are also used for one of the regions
			do{
				if(i == paint.length){
					i = 0; //reset the value back to if its much higher than the array length
				}
				
				if(!paint[i].equals(goodColor) && 
					 !paint[i].equals(poorColor) && 
					 !paint[i].equals(excelentColor)){
					break;
				}else{
					i++;
				}

			}while(true);

			// Copies column j of the table, so yAxisValues[k] is metric j's value for x label k,
			// with NaN values kept.
			double yAxisValues[] = new double[noOfAttrs];
			for (int k2 = 0; k2 < noOfAttrs; k2++) {
      	yAxisValues[k2] = values[k2][j];
			}
			String labelString = yAxisLabels[j];

			// Only the last metric gets rotated tick labels on its domain axis
			SymbolAxis xControl;
			// Copied into a final array so the tooltip generators below can capture the labels and
			// map an item index to its x label.
			final String[] xString = new String[noOfAttrs];
			for (int k1 = 0; k1 < noOfAttrs; k1++) {
				xString[k1] = xAxisLabels[k1];
      }
			if(j==noOfMetrics-1){
				xControl=new SymbolAxis(null, xString ) {
				private static final long serialVersionUID = 1756664119083038366L;
				   	// Builds the ticks itself instead of using the symbol axis's own. It takes the
				   	// visible tick count and the lowest visible tick value and places tick i at
				   	// lowest + i * unit size. Each label comes from the number format override
				   	// when one is set, otherwise from the tick unit's formatting of the number.
				   	protected List refreshTicksHorizontal(Graphics2D g2,
					                                      Rectangle2D dataArea,
					                                      RectangleEdge edge) {
                List ticks = new ArrayList();
                
                // Smaller font for the x axis tick labels
                this.setTickLabelFont(new Font("SansSerif",Font.PLAIN,9));

                if (isAutoTickUnitSelection()) {
                	selectAutoTickUnit(g2, dataArea, edge);
                }
                TickUnit unit = this.getTickUnit();
                double size = unit.getSize();
                int count= calculateVisibleTickCount();
                double x= calculateLowestVisibleTickValue();
                
                // With more than 500 visible ticks the list stays empty and the axis shows no tick
                // labels.
                if (count <= 500)
                {
                	for (int i=0; i < count; i++)
                	{
                		double value=x + (i * size);
                		NumberFormat formatter = getNumberFormatOverride();
                		String label;
                		if (formatter != null) {
                			label = formatter.format(value);
                		}
                		else {
	                		label=unit.valueToString(value);
                		}
                		TextAnchor textAnchor = null;
                		TextAnchor rotationAnchor = null;
                		double angle = 0.0;
                		// Each label hangs from its right end at the tick and tilts by -π/4 (45
                		// degrees) on a bottom axis, or by π/5 (36 degrees) on a top axis.
                		textAnchor = TextAnchor.CENTER_RIGHT;
                		rotationAnchor = TextAnchor.CENTER_RIGHT;

                		if (edge == RectangleEdge.TOP) {
                			angle = Math.PI / 5.0;
                		}
                		else {
                			angle = -Math.PI / 4.0;
                		}
                		Tick tick = new NumberTick(new Double(value), label, textAnchor, rotationAnchor, angle);
                		ticks.add(tick);
                	}
                }
                
                return ticks;
}
			}; 
		} else{
			xControl = new SymbolAxis(null,xString);
		}
			// The same override applies to every metric's x axis, though only the last metric's
			// axis is visible.
			if(paramNumFormat!=null){
				xControl.setNumberFormatOverride(paramNumFormat);
      }
		
			final ArrayList<Integer> arraysApplicableForLineGraph;
      final NumberAxis numberaxis;
			// numberaxis and yControl refer to the same axis: numberaxis later receives the range,
			// and yControl the label settings and its place in the combined plot.
			ValueAxis yControl= (numberaxis = new NumberAxis(labelString));
			
			yControl.setLabelAngle(Math.PI / 2.0);
			yControl.setVisible(true);
			// Smaller font for the y axis
			yControl.setLabelFont(new Font("SansSerif",Font.PLAIN,9));
			yControl.setTickLabelFont(new Font("SansSerif",Font.PLAIN,9));
			
			// Three series are built over the same points. lineAndShapeRendererSeries and
			// standardXYBarRendererSeries keep NaN values, so item k stays at x = k.
			// itemLabelRendererSeries drops them, so its item indexes stop matching the x labels,
			// and arraysApplicableForLineGraph records the x index of each kept point.
			XYSeries lineAndShapeRendererSeries = new XYSeries("test");
			XYSeries itemLabelRendererSeries = new XYSeries("test");
			XYSeries standardXYBarRendererSeries = new XYSeries("test");
			arraysApplicableForLineGraph = new ArrayList();
			
			// Max and min both start at 0, so maxValue stays 0 unless some value is positive and
			// minValue stays 0 unless some value is negative; NaN fails both comparisons and is
			// ignored. Example: {-3, NaN, -1} leaves maxValue 0, minValue -3 and isMaxPositive
			// false.
			double maxValue = 0.0d;
			double minValue = 0.0d;
      boolean isMaxPositive = false;
			for (int k3 = 0; k3 < yAxisValues.length; k3++) {
				if(yAxisValues[k3]>maxValue){ 
					isMaxPositive = true;
					maxValue = yAxisValues[k3];
				}
				if(yAxisValues[k3]<minValue) {
            minValue = yAxisValues[k3]; 
        }
					lineAndShapeRendererSeries.add(k3,yAxisValues[k3]);
          standardXYBarRendererSeries.add(k3, yAxisValues[k3]);
				if (!Double.isNaN(yAxisValues[k3])) {
					itemLabelRendererSeries.add(k3, yAxisValues[k3]);
					arraysApplicableForLineGraph.add(Integer.valueOf(k3));
				}
			}
			
			ValueMarker intervalmarker = null;
			ValueMarker intervalmarker1 = null;
			ValueMarker intervalmarker2 = null;
			ValueMarker intervalmarker3 = null;
			String s1 = "";
			String s2 = "SansSerif";
			int i3 = 9;
			// Each flag is true when its threshold is missing: flag for the lower limit, flag1 for
			// the lower warning limit, flag2 for the upper limit and flag3 for the upper warning
			// limit.
			boolean flag = Double.isNaN(new Double(mMetricThresholdLower[j]));
			boolean flag1 = Double.isNaN(new Double(
					mMetricThresholdLowerWarning[j]));
			boolean flag2 = Double.isNaN(new Double(mMetricThresholdUpper[j]));
			boolean flag3 = Double.isNaN(new Double(
					mMetricThresholdUpperWarning[j]));
			
			// Arrays.sort puts NaN after every number, so ayCopy[0] is the smallest real value and
			// is NaN only when every value is NaN; with no x labels the array is empty and reading
			// ayCopy[0] throws.
			double ayCopy[] = Arrays.copyOfRange(yAxisValues, 0,
					yAxisValues.length);
			Arrays.sort(ayCopy);
			double smallestValue = ayCopy[0];
			// When every value is NaN, the bottom of the scale comes from the first present
			// threshold in the order LL, LWL, UWL, UL, capped at 0 so that the scale still reaches
			// zero.
			if (Double.isNaN(smallestValue)) {
				if (!flag)
					smallestValue = mMetricThresholdLower[j];
				else if (!flag1)
					smallestValue = mMetricThresholdLowerWarning[j];
				else if (!flag3)
					smallestValue = mMetricThresholdUpperWarning[j];
				else if (!flag2)
                  smallestValue = mMetricThresholdUpper[j];
				if (smallestValue > 0.0D)
					smallestValue = 0.0D;
			}
      // Without a positive value, the top of the data comes from the first present threshold in
      // the order UL, UWL, LWL, LL; with no thresholds at all it stays 0.
      if(!isMaxPositive) {
        if (!flag2)
          maxValue = mMetricThresholdUpper[j]; 
        else if(!flag3)
          maxValue = mMetricThresholdUpperWarning[j]; 
        else if(!flag1)
            maxValue = mMetricThresholdLowerWarning[j]; 
        else if(!flag)
          maxValue = mMetricThresholdLower[j]; 
        if(maxValue<0)
            // all the metric values are negative.
            maxValue = 0.0;
 
      }
			// The first band, painted poorColor, starts at the floor of the scale: 0 when the
			// smallest value is positive, otherwise smallest - 0.5. It rises to LL, or to smallest
			// - 0.5 when LL is missing. Example: smallest 2 with LL 1 gives 0..1; smallest 2
			// without LL gives 0..1.5; smallest -4 without LL gives a zero-width band at -4.5.
			double d5;
			double d11;
			if (flag) {
				if (smallestValue > 0.0D)
					d5 = 0.0D;
				else
					d5 = smallestValue - 0.5D;
				d11 = smallestValue - 0.5D;
			} else {
				if (smallestValue > 0.0D)
					d5 = 0.0D;
				else
					d5 = smallestValue - 0.5D;
				d11 = mMetricThresholdLower[j];
			}
			IntervalMarker intervalmarker5 = new IntervalMarker(d5, d11);
			intervalmarker5.setPaint(poorColor);
			intervalmarker5.setAlpha(0.6F);
			if (!flag) {
				intervalmarker = new ValueMarker(d11);
				// s1 carries the latest marker label forward, so a later threshold with the same
				// value appends to it, giving text such as "LL = 3.0, LWL = 3.0" on one marker.
				s1 = "LL = " + mMetricThresholdLower[j];
				intervalmarker.setLabel(s1);
				intervalmarker.setLabelFont(new Font(s2, Font.PLAIN, i3));
				intervalmarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
				intervalmarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				intervalmarker.setPaint(poorColor);
				intervalmarker.setLabelPaint(Color.BLACK);
			}
			// The second band, painted goodColor, spans LL to LWL when both exist. With only LWL
			// it starts at the floor, with only LL it shrinks to zero width at LL, and with
			// neither it repeats the first band's range.
			double d6;
			double d12;
			if (flag) {
				if (flag1) {
					if (smallestValue > 0.0D)
						d6 = 0.0D;
					else
						d6 = smallestValue - 0.5D;
					d12 = smallestValue - 0.5D;
				} else {
					if (smallestValue > 0.0D)
						d6 = 0.0D;
					else
						d6 = smallestValue - 0.5D;
					d12 = mMetricThresholdLowerWarning[j];
					s1 = "LWL = " + mMetricThresholdLowerWarning[j];
				}
			} else if (flag1) {
				d6 = d11;
				d12 = d11;
			} else {
				d6 = mMetricThresholdLower[j];
				d12 = mMetricThresholdLowerWarning[j];
				if (mMetricThresholdLower[j] == mMetricThresholdLowerWarning[j])
					s1 = s1 + ", LWL = " + mMetricThresholdLowerWarning[j];
				else
					s1 = "LWL = " + mMetricThresholdLowerWarning[j];
			}
			IntervalMarker intervalmarker6 = new IntervalMarker(d6, d12);
			intervalmarker6.setPaint(goodColor);
			intervalmarker6.setAlpha(0.6F);
			if (!flag1) {
				intervalmarker1 = new ValueMarker(d12);
				intervalmarker1.setLabel(s1);
				intervalmarker1.setLabelFont(new Font(s2, Font.PLAIN, i3));
				intervalmarker1.setLabelAnchor(RectangleAnchor.TOP_LEFT);
				intervalmarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				intervalmarker1.setPaint(goodColor);
				intervalmarker1.setLabelPaint(Color.BLACK);
			}
			// The third band starts at LWL, else LL, else the floor, and ends at the first present
			// of UWL and UL. With no upper threshold it ends at maxValue + 1, or maxValue + 5 when
			// d12 is 100 or more. Example: LWL 3, no upper thresholds and maxValue 8 give d12 = 3,
			// so the band covers 3..9.
			double d7;
			double d13;
			if (flag) {
				if (flag1) {
					if (smallestValue > 0.0D)
						d7 = 0.0D;
					else
						d7 = smallestValue - 0.5D;
					if (flag3) {
						if (flag2) {
							if (d12 < 100D)
								d13 = maxValue + 1;
							else
								d13 = maxValue + 5;
						} else {
							d13 = mMetricThresholdUpper[j];
							s1 = "UL = " + mMetricThresholdUpper[j];
						}
					} else {
						d13 = mMetricThresholdUpperWarning[j];
						s1 = "UWL = " + mMetricThresholdUpperWarning[j];
					}
				} else {
					d7 = mMetricThresholdLowerWarning[j];
					if (flag3) {
						if (flag2) {
							if (d12 < 100D)
								d13 = maxValue + 1;
							else
								d13 = maxValue + 5;
						} else {
							d13 = mMetricThresholdUpper[j];
							if (mMetricThresholdLowerWarning[j] == mMetricThresholdUpper[j])
								s1 = s1 + ",UL = " + mMetricThresholdUpper[j];
							else
								s1 = "UL = " + mMetricThresholdUpper[j];
						}
					} else {
						d13 = mMetricThresholdUpperWarning[j];
						if (mMetricThresholdLowerWarning[j] == mMetricThresholdUpperWarning[j])
							s1 = s1 + ",UWL = "
									+ mMetricThresholdUpperWarning[j];
						else
							s1 = "UWL = " + mMetricThresholdUpperWarning[j];
					}
				}
			} else if (flag1) {
				d7 = mMetricThresholdLower[j];
				if (flag3) {
					if (flag2) {
						if (d12 < 100D)
							d13 = maxValue + 1;
						else
							d13 = maxValue + 5;
					} else {
						d13 = mMetricThresholdUpper[j];
						if (mMetricThresholdLower[j] == mMetricThresholdUpper[j])
							s1 = s1 + ",UL = " + mMetricThresholdUpper[j];
						else
							s1 = "UL = " + mMetricThresholdUpper[j];
					}
				} else {
					d13 = mMetricThresholdUpperWarning[j];
					if (mMetricThresholdLower[j] == mMetricThresholdUpperWarning[j])
						s1 = s1 + ",UWL = "
								+ mMetricThresholdUpperWarning[j];
					else
						s1 = "UWL = " + mMetricThresholdUpperWarning[j];
				}
			} else {
				d7 = mMetricThresholdLowerWarning[j];
				if (flag3) {
					if (flag2) {
						if (d12 < 100D)
							d13 = maxValue + 1;
						else
							d13 = maxValue + 5;
					} else {
						d13 = mMetricThresholdUpper[j];
						if (mMetricThresholdLowerWarning[j] == mMetricThresholdUpper[j])
							s1 = s1 + ",UL = " + mMetricThresholdUpper[j];
						else
							s1 = "UL = " + mMetricThresholdUpper[j];
					}
				} else {
					d13 = mMetricThresholdUpperWarning[j];
					if (mMetricThresholdLowerWarning[j] == mMetricThresholdUpperWarning[j])
						s1 = s1 + ",UWL = "
								+ mMetricThresholdUpperWarning[j];
					else
						s1 = "UWL = " + mMetricThresholdUpperWarning[j];
				}
			}
			IntervalMarker intervalmarker7 = new IntervalMarker(d7, d13);
			// With no thresholds at all this band is opaque white over the plot background; with
			// neither warning limit it takes goodColor, and otherwise excelentColor.
			if (flag && flag1 && flag2 && flag3) {
				intervalmarker7.setPaint(Color.WHITE);
				intervalmarker7.setAlpha(1.0F);
			} else if (flag1 && flag3) {
				intervalmarker7.setPaint(goodColor);
				intervalmarker7.setAlpha(0.6F);
			} else {
				intervalmarker7.setPaint(excelentColor);
				intervalmarker7.setAlpha(0.6F);
			}
			// A line marker at the band's top is added whenever an upper limit exists; its label
			// is the UWL or UL text, joined to the previous label when the two values are equal.
			if (!flag3 || !flag2) {
				intervalmarker2 = new ValueMarker(d13);
				intervalmarker2.setLabel(s1);
				intervalmarker2.setLabelFont(new Font(s2, Font.PLAIN, i3));
				intervalmarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
				intervalmarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				intervalmarker2.setPaint(excelentColor);
				intervalmarker2.setLabelPaint(Color.BLACK);
			}
			// Worked example: values {2,5,8} with LL=1, LWL=3, UWL=7 and UL=9. This gives poor
			// 0..1, good 1..3 and excellent 3..7. Here d7 becomes 7 and d13 becomes 9, so the good
			// band covers 7..9.
			double d8;
			// The fourth band, painted goodColor, sits between UWL and UL. Without UWL it has zero
			// width at d13; without UL it runs from UWL to maxValue + 1, or to maxValue + 5 when
			// UWL is 100 or more. When both limits exist, the UL label is built here and joins the
			// UWL label when the two values are equal.
			if (flag3)
				d7 = d13;
			else if (flag2) {
				d7 = d13;
				if (d13 < 100D)
					d13 = maxValue + 1;
				else
					d13 = maxValue + 5;
			} else {
				if (flag3)
					if (flag1) {
						if (flag)
							s1 = "UL = " + mMetricThresholdUpper[j];
						else if (mMetricThresholdLower[j] == mMetricThresholdUpper[j])
							s1 = s1 + ", UL = " + mMetricThresholdUpper[j];
						else
							s1 = "UL = " + mMetricThresholdUpper[j];
					} else if (flag)
						if (mMetricThresholdLowerWarning[j] == mMetricThresholdUpper[j])
							s1 = s1 + ", UL = " + mMetricThresholdUpper[j];
						else
							s1 = "UL = " + mMetricThresholdUpper[j];
					else if (mMetricThresholdLower[j] == mMetricThresholdUpper[j])
						s1 = s1 + ", UL = " + mMetricThresholdUpper[j];
					else
						s1 = "UL = " + mMetricThresholdUpper[j];
				else if (mMetricThresholdUpperWarning[j] == mMetricThresholdUpper[j])
					s1 = s1 + ", UL = " + mMetricThresholdUpper[j];
				else
					s1 = "UL = " + mMetricThresholdUpper[j];
				d7 = d13;
				d13 = mMetricThresholdUpper[j];
			}
			IntervalMarker intervalmarker8 = new IntervalMarker(d7, d13);
			intervalmarker8.setPaint(goodColor);
			intervalmarker8.setAlpha(0.6F);
			if (!flag2) {
				intervalmarker3 = new ValueMarker(d13);
				intervalmarker3.setLabel(s1);
				intervalmarker3.setLabelFont(new Font(s2, Font.PLAIN, i3));
				intervalmarker3.setLabelAnchor(RectangleAnchor.TOP_LEFT);
				intervalmarker3.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
				intervalmarker3.setPaint(goodColor);
				intervalmarker3.setLabelPaint(Color.BLACK);
			}
			// The fifth band, painted poorColor, starts where the fourth ended. Without UL it has
			// zero width. With UL it reaches UL + 0.5, or maxValue + 1 (+ 5 when UL is 100 or
			// more) when UL is below the largest value, so the bars stay inside the axis range.
			// Example: UL 9 with max 8 gives 9..9.5; UL 6 with max 8 gives 6..9.
			if (flag2)
				d8 = d13;
			else {
				d8 = d13;
				d13 = mMetricThresholdUpper[j];
				if (d13 < maxValue) {
					if (d13 < 100D)
						d13 = maxValue + 1;
					else
						d13 = maxValue + 5;
				} else if (flag && flag1 && flag2 && flag3)
					;
				else
					d13 += 0.5D;
			}
			IntervalMarker intervalmarker9 = new IntervalMarker(d8, d13);
			intervalmarker9.setPaint(poorColor);
			intervalmarker9.setAlpha(0.6F);
			XYSeriesCollection xyseriescollection = new XYSeriesCollection(
					lineAndShapeRendererSeries);
			XYSeriesCollection xyseriescollection1 = new XYSeriesCollection(
					itemLabelRendererSeries);

		  XYSeriesCollection standardXYBarXYSeriesCollection = new XYSeriesCollection(
					 standardXYBarRendererSeries);
        
      // A width of 1.0 turns each x position k into a bar spanning k - 0.5 to k + 0.5.
      XYBarDataset standardXYBarDataSet = new XYBarDataset(xyseriescollection,1.0d);
      XYBarDataset xyBarLineDataset = new XYBarDataset(xyseriescollection1,1.0d);
      XYBarDataset standardXYBarDataset = new XYBarDataset(standardXYBarXYSeriesCollection,1.0d);
			
			// The axis runs from the same floor the bands use up to the top of the last band, so
			// every band fits; the caller gets the same range back through yaxisRangesParam.
			if(smallestValue>0.0){
        minValue = 0.0d;
      }else{
        minValue = smallestValue-0.5d;
      }
			yaxisRangesParam[j] = new Range(minValue,d13);
      numberaxis.setRange(new Range(minValue, d13));
			
			// REVERSE order renders the higher dataset indexes first, so dataset 0's bars are
			// drawn last, on top of the others.
			plotsParam[j] = new XYPlot(standardXYBarDataSet,xControl, numberaxis, null);
			plotsParam[j].setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
			// The item index equals the x position here because this dataset keeps its NaN points,
			// so xString[j] is the item's label.
			StandardXYToolTipGenerator xytooltipgenerator =  new StandardXYToolTipGenerator() {
                public String generateToolTip(XYDataset xydataset, int i,int j) {
                StringBuilder tooltip = new StringBuilder();
	                tooltip.append("<html>");
	                tooltip.append("<b>");
	                tooltip.append(xString[j]);
	                tooltip.append("</b>");
	                tooltip.append("<br>value=");
	                tooltip.append(xydataset.getY(i,j));
	                tooltip.append("</html>");
	                return tooltip.toString();
                     }
            };

    StandardXYToolTipGenerator linkedListToolTipGen = new StandardXYToolTipGenerator() {
      public String generateToolTip(XYDataset xydataset, int i,int j) {
        StringBuilder tooltip = new StringBuilder();
        tooltip.append("<html>");
        tooltip.append("<b>");
		// NaN values are not added to this series, so the item index is
		// mapped back to the label index through the list
		int yIndex = arraysApplicableForLineGraph.get(j);
		tooltip.append(xString[yIndex]);
        tooltip.append("</b>");
        tooltip.append("<br>value=");
        tooltip.append(xydataset.getY(i,j));
        tooltip.append("</html>");
        return tooltip.toString();
      }
    };
      
			// Draws only markers, never connecting lines, all in blue and all with the shape of
			// series 0's first item.
			class CustomXYLineAndShapeRenderer extends XYLineAndShapeRenderer {
				public boolean getItemLineVisible(int x, int y) {
          return false;
        }

				public Paint getItemPaint(int x, int y) {
					return Color.BLUE;
				}

        @Override
         public Shape getItemShape(int row, int column) {
     			return super.getItemShape(0,0);
         }
      }
			CustomXYLineAndShapeRenderer xylineandshaperenderer = new CustomXYLineAndShapeRenderer();
			
			// Thin strokes keep the marker outlines fine.
			xylineandshaperenderer.setSeriesLinesVisible(0, false);
			xylineandshaperenderer.setSeriesShapesVisible(0, true);
			xylineandshaperenderer.setBaseStroke(new BasicStroke(.05f));
			xylineandshaperenderer.setBaseOutlineStroke(new BasicStroke(.05f));
			
			StandardXYURLGenerator xyurlgenerator = new StandardXYURLGenerator();
			XYBarRenderer standardXYBarRenderer = new XYBarRenderer();

			double d14 = 0.6D;
			if (noOfAttrs == 1)
				d14 = d14 + 0.3D;
			else if (noOfAttrs == 2)
				d14 = d14 + 0.2D;
			else if (noOfAttrs == 3) {
				d14 += 0.1D;
			}
			// A margin of 0.9 trims 90 percent off each one-unit bar, leaving a bar 0.1 wide
			// centred on its x position.
			standardXYBarRenderer.setMargin(0.9);
			standardXYBarRenderer.setShadowVisible(false);
			standardXYBarRenderer.setToolTipGenerator(xytooltipgenerator);
			standardXYBarRenderer.setURLGenerator(xyurlgenerator);
			standardXYBarRenderer.setPaint(Color.BLUE);

			plotsParam[j].setRenderer(standardXYBarRenderer);
			plotsParam[j].setOrientation(PlotOrientation.VERTICAL);
			// Only the last metric shows its x axis, which carries the rotated labels for all the
			// plots above it.
			if(j==noOfMetrics-1){
				plotsParam[j].getDomainAxis().setVisible(true);
			} else {
				plotsParam[j].getDomainAxis().setVisible(false);
			}
			
			// A caller-supplied renderer is reused for dataset 4 of every metric; without one,
			// each metric gets a fresh default renderer.
			StandardXYItemRenderer intervalxybarrenderer = null;
			if (intervalXYItemRendererParam == null) {
				intervalxybarrenderer = new StandardXYItemRenderer();
      }else {
        intervalxybarrenderer = intervalXYItemRendererParam;
      }
			StandardXYItemRenderer standardxyitemrenderer2 = new StandardXYItemRenderer();
			StandardXYItemRenderer standardxyitemrenderer3 = new StandardXYItemRenderer();
		  
			standardxyitemrenderer2.setPaint(Color.BLUE);
			standardxyitemrenderer3.setPaint(Color.BLUE);
			standardxyitemrenderer3.setPaint(Color.BLUE);
			// This renderer draws dataset 3, the NaN-free series, so its tooltip maps the item
			// index back through arraysApplicableForLineGraph.
			standardxyitemrenderer3.setToolTipGenerator(linkedListToolTipGen);
			// Datasets 3 and 4 are attached only when there are x labels; the renderers are set in
			// either case.
			if(yAxisValues.length!=0){
				plotsParam[j].setDataset(4,standardXYBarDataSet);
			  plotsParam[j].setDataset(3,xyBarLineDataset);
      }
			// Dataset slots: 0 holds the bars drawn by the XYBarRenderer, 3 the line through the
			// non-NaN values, 4 the same points as slot 0 drawn by the supplied or default item
			// renderer, and 5 the blue shapes.
			plotsParam[j].setRenderer(4, intervalxybarrenderer);
			plotsParam[j].setRenderer(3, standardxyitemrenderer3);

       plotsParam[j].setDataset(5,standardXYBarDataset);
      plotsParam[j].setRenderer(5, xylineandshaperenderer);


      // All bands and line markers go into the background layer behind the data; the third band is
      // added after every line marker.
      plotsParam[j].addRangeMarker(intervalmarker5, Layer.BACKGROUND);
			plotsParam[j].addRangeMarker(intervalmarker6, Layer.BACKGROUND);
			plotsParam[j].addRangeMarker(intervalmarker9, Layer.BACKGROUND);
			plotsParam[j].addRangeMarker(intervalmarker8, Layer.BACKGROUND);
			if (intervalmarker != null) {
				intervalmarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				plotsParam[j].addRangeMarker(intervalmarker, Layer.BACKGROUND);
			}
			if (intervalmarker1 != null) {
				intervalmarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				plotsParam[j].addRangeMarker(intervalmarker1, Layer.BACKGROUND);
			}
			if (intervalmarker2 != null) {
				intervalmarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				plotsParam[j].addRangeMarker(intervalmarker2, Layer.BACKGROUND);
			}
			if (intervalmarker3 != null) {
				intervalmarker3.setLabelTextAnchor(TextAnchor.TOP_LEFT);
				plotsParam[j].addRangeMarker(intervalmarker3, Layer.BACKGROUND);
			}
			plotsParam[j].addRangeMarker(intervalmarker7, Layer.BACKGROUND);
			
			plotsParam[j].setRenderer(0, standardXYBarRenderer);
			plotsParam[j].setRangeAxis(0, yControl);
                       

      //Chart shows only the line or the bar based on the user choice
			if(line && bar) {
        plotsParam[j].getRenderer(0).setSeriesVisible(true);
        plotsParam[j].getRenderer(3).setSeriesVisible(true);
      } else if(line) {
        plotsParam[j].getRenderer(0).setSeriesVisible(false);
        plotsParam[j].getRenderer(3).setSeriesVisible(true);
      } else if(bar) {
        plotsParam[j].getRenderer(3).setSeriesVisible(false);
        plotsParam[j].getRenderer(0).setSeriesVisible(true);
      }
			
     

			//Code for Box and Whisker Plot
			XYPlot xyplot2 = new XYPlot();
			
			org.jfree.chart.axis.NumberAxis numberaxis1 = new org.jfree.chart.axis.NumberAxis(null);
			org.jfree.chart.axis.DateAxis dateaxis = new org.jfree.chart.axis.DateAxis(null);
			
			DefaultBoxAndWhiskerXYDataset defaultboxandwhiskerxydataset = new DefaultBoxAndWhiskerXYDataset("test");
			
			ArrayList notNaNValues = new ArrayList();
			

			for (int i2 = 0; i2 < yAxisValues.length; i2++) 
				if(!Double.isNaN(yAxisValues[i2])) 
					notNaNValues.add(Double.valueOf(yAxisValues[i2]));
			
			BoxAndWhiskerItem dummy = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(notNaNValues);
			
			// The box gets one item, placed at the current time on a hidden date axis, and only
			// when at least one non-NaN value exists; otherwise the subplot has no dataset.
			if(notNaNValues.size()!=0){
				defaultboxandwhiskerxydataset.add(GregorianCalendar.getInstance()
					.getTime(), dummy);
			}
			// Overrides drawing so that an exception thrown while drawing a vertical box is logged
			// as a fatal CGHException with code 1001 instead of ending the chart paint; horizontal
			// drawing is passed through without that guard.
			XYBoxAndWhiskerRenderer dummyMty = new XYBoxAndWhiskerRenderer(){
				 public void drawItem(Graphics2D paramGraphics2D,
                XYItemRendererState paramXYItemRendererState,
                Rectangle2D paramRectangle2D, PlotRenderingInfo paramPlotRenderingInfo,
                XYPlot plot, ValueAxis paramAxis1, ValueAxis paramAxis2,
                XYDataset paramXYDataset, int paramInt1, int paramInt2,
                CrosshairState paramCrosshairState, int paramInt3) {
	              
	              PlotOrientation localPlotOrientation = plot.getOrientation();

	              if (localPlotOrientation == PlotOrientation.HORIZONTAL) {
	                drawHorizontalItem(paramGraphics2D, paramRectangle2D, paramPlotRenderingInfo, plot,
	                        paramAxis1, paramAxis2, paramXYDataset, paramInt1, paramInt2, paramCrosshairState,
	                        paramInt3);
	              }
	              else if (localPlotOrientation == PlotOrientation.VERTICAL) {
	                try {
                        drawVerticalItem(paramGraphics2D, paramRectangle2D, paramPlotRenderingInfo, plot,
                                paramAxis1, paramAxis2, paramXYDataset, paramInt1, paramInt2, paramCrosshairState,
                                paramInt3);
	                }catch(Exception e){
                    objLogger.fatal(new CGHException(1001,e).toString());
	                }
                  }
                 }
			};
			
	    // The tooltip lists the item's mean, median, and first and third quartiles.
	    dummyMty.setToolTipGenerator(new StandardXYToolTipGenerator(){
	 	    public String generateToolTip(XYDataset xyDataSet ,int series,int item){
	 			DefaultBoxAndWhiskerXYDataset dataset = (DefaultBoxAndWhiskerXYDataset) xyDataSet;
	 			BoxAndWhiskerItem dummy = dataset.getItem(series, item);
	 			StringBuilder toolTip = new StringBuilder();
	 			toolTip.append("<html>");
	 			toolTip.append("mean=");
				toolTip.append(dummy.getMean());
	 			toolTip.append("<br>median=");
	 			toolTip.append(dummy.getMedian());
	 			toolTip.append("<br>First Quartile=");
	 			toolTip.append(dummy.getQ1());
	 			toolTip.append("<br>Third Quartile=");
	 			toolTip.append(dummy.getQ3());
	 			toolTip.append("</html>");
	 			return toolTip.toString();
	 		}
	 	});
             
	    if(notNaNValues.size()!=0){
			xyplot2.setDataset(defaultboxandwhiskerxydataset);
		}
		xyplot2.setRenderer(dummyMty);
		xyplot2.setRangeAxis(numberaxis1);
		xyplot2.setDomainAxis(dateaxis);

     xyplot2.getDomainAxis().setVisible(false);
		
        // Before each layout, this fixes the width of the first subplot's range axis from the
        // number of x labels: 30 below 5 labels, 80 below 10, and 100 otherwise. It reads the
        // static xAxisLabels at layout time, not at build time.
        CombinedRangeXYPlot combinedrangexyplot = new CombinedRangeXYPlot() {

            @Override
            protected AxisSpace calculateAxisSpace(Graphics2D arg0,Rectangle2D arg1) {
                XYPlot xyPlot = (XYPlot)this.getSubplots().get(0);
                int defaultChartWidth=20;
               
                if(xAxisLabels.length < 5)
                	defaultChartWidth=30;
                else if(xAxisLabels.length < 10)
                	defaultChartWidth=80;
                else
                	defaultChartWidth=100;
                	
                xyPlot.getRangeAxis().setFixedDimension(defaultChartWidth);
                return super.calculateAxisSpace(arg0, arg1);
            }
    	    
        };

    	                        
	// Weights of 6 and 1 give the bar plot six sevenths of the width and the box plot one seventh.
	combinedrangexyplot.add(plotsParam[j], 6);
	combinedrangexyplot.add(xyplot2, 1);
	// Both subplots use yControl, so the box and the bars share one scale.
	combinedrangexyplot.setRangeAxis(0,yControl);
	// 2π is a full turn, so this replaces the π/2 set earlier and leaves the label at the axis's
	// default angle.
	yControl.setLabelAngle(Math.PI * 2.0D);
    // The box takes the paint colour the cycle above chose for this metric.
    dummyMty.setBoxPaint(paint[i]);
	
    // Only this chart's plot is kept: the loop below moves it into the final combined plot, and
    // this chart's title does not go with it.
    charts[j] = new JFreeChart(combinedrangexyplot);
	charts[j].setTitle(labelString);
	j++;
		}
		// Each combined plot copies the count when it is created, so a later call to this method
		// does not change charts built before.
		finalNoOfMetrics = noOfMetrics;
		// Code to draw the final Combined Chart
		final CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot() {
            private static final long serialVersionUID = 3184881126237871431L;
            private final int chartNoOfMetrics = finalNoOfMetrics;
            
            @Override
            protected AxisSpace calculateAxisSpace(Graphics2D arg0,Rectangle2D arg1) {
                // Before each layout, this sets the fixed height of the x axis on the last
                // metric's bar plot, the one with rotated labels. The height is the data area's
                // height divided by the number of metrics (a quarter of it for one metric), plus
                // 120, or plus 150 for one metric. Example: three metrics in a 600-high area give
                // 200 + 120 = 320.
                if(chartNoOfMetrics > 0){
                List subplots = this.getSubplots();
                final double NO_OF_METRICS_1 = 150;
                final double NO_OF_METRICS_2 = 120;
                double defaultChartHeight=0.0;
                // In case we just have one metric
                if(chartNoOfMetrics==1){
                    defaultChartHeight = NO_OF_METRICS_1;
                }
                else{
                    defaultChartHeight = NO_OF_METRICS_2;
                }
                
                XYPlot firstPlot = (XYPlot)((CombinedRangeXYPlot)subplots.get(chartNoOfMetrics-1)).getSubplots().get(0);
                double dataAreaHeight = arg1.getHeight();
                  // If we have just one metric, the bar height is a quarter of the chart area in the combined chart
                double plotHeight = (chartNoOfMetrics > 1)? (dataAreaHeight/subplots.size()):(dataAreaHeight/4);
               
                firstPlot.getDomainAxis().setFixedDimension(plotHeight+defaultChartHeight);
                }
                return super.calculateAxisSpace(arg0, arg1);
            }
	    
               
    };
	                       
    // The last metric's plot gets weight 2 and the others 1, so with three metrics the heights
    // split 1:1:2 and the plot carrying the axis gets half.
    for(int x =0;x<charts.length;x++){
		if(x==noOfMetrics-1){
			combinedDomainXYPlot.add(charts[x].getXYPlot(),2);
		}else{
			combinedDomainXYPlot.add(charts[x].getXYPlot(),1);
		}
     }

		JFreeChart chart = new JFreeChart(combinedDomainXYPlot);
      // The outer shared x axis is hidden; each metric's plot draws its own.
      combinedDomainXYPlot.getDomainAxis().setVisible(false);
		return chart;
	}


	
	
	/**
	 * Creates a panel with one frequency histogram chart per metric.
	 * 
	 * @param valueMapParam
	 *            - Contains the axis labels, the plot values and optionally the paint colors
	 * @param topFrameParam
	 *            - Frame used as parent of the bin dialogs
	 * @return a JPanel containing the charts.
	 */
	public static CGHPanel createDistributionCurveChart(
			Map valueMapParam, CGHFrame topFrameParam) {

		// Writes the same shared static fields as createXYBarChart, but leaves the thresholds,
		// region colours and draw flags untouched.
		xAxisLabels = (String[]) valueMapParam
				.get(ChartUtil.X_AXIS_LABEL);
		yAxisLabels = (String[]) valueMapParam
				.get(ChartUtil.Y_AXIS_LABEL);
		values = (double[][]) valueMapParam.get(ChartUtil.VALUE);
		paint = (Color[]) valueMapParam
				.get(ChartUtil.PAINT);
		topFrame = topFrameParam;
		if (paint == null)
			paint = defaultPaint;

		int noOfAttrs = xAxisLabels.length;
		int noOfMetrics = yAxisLabels.length;

		// Width 2 with round caps and round joins (the constants 1 and 1 are CAP_ROUND and
		// JOIN_ROUND).
		BasicStroke basicstroke = new BasicStroke(2.0F, 1, 1);

		// Unlike the bar chart, this cycle doesn't skip region colours: metric k simply takes
		// paint[k % paint.length].
		int i = -1;
		// The keys are the metric indexes 0..n-1, autoboxed, so the layout loop below can read the
		// entries back in order.
		Map hitogramMap = new HashMap();
		for (int k1 = 0; k1 < noOfMetrics; k1++) {
			i++;
			if (i == paint.length)
				i = 0;
			ArrayList notNaNValues = new ArrayList();
			for (int k = 0; k < noOfAttrs; k++) {
				double value = values[k][k1];
				if (!Double.isNaN(value)) {
					notNaNValues.add(Double.valueOf(value));
				}
			}

			int index = 0;
			// This local array hides the static values field inside the loop and holds only metric
			// k1's non-NaN values.
			double values[] = new double[notNaNValues.size()];
			for (Iterator iterator = notNaNValues.iterator(); iterator
					.hasNext(); values[index++] = ((Double) iterator.next())
					.doubleValue())
				;

			String s2 = yAxisLabels[k1];
			NumberAxis objValueAxisX = new NumberAxis(null);
			objValueAxisX.setVisible(true);

			NumberAxis objValueAxisY = new NumberAxis(null);
			objValueAxisY.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

			double min = Double.MAX_VALUE;
			double max = Double.MIN_VALUE;
			for (int l = 0; l < values.length; l++) {
				min = Math.min(min, values[l]);
				max = Math.max(max, values[l]);
			}
			double increment = (max - min) / values.length;

			HistogramDataset histogramdataset = new HistogramDataset();
			// Ten bins are used unless the FrequecyDistributionBin property parses as an integer;
			// any exception while reading or parsing it is logged with its stack trace, and the
			// default stays.
			int noOfBins = 10;

			try {
				noOfBins = Integer.parseInt(CGHUtil
						.getProperty("FrequecyDistributionBin"));
			} catch (Exception e) {
				StackTraceElement[] ste = e.getStackTrace();
				objLogger.fatal(e.getMessage());
				for (int l = 0; l < ste.length; l++)
					objLogger.fatal(ste[l].toString());
			}
			// The plot starts on an empty dataset, and a series is added only when the metric has
			// values.
			XYPlot xyplot = new XYPlot(histogramdataset, objValueAxisX, objValueAxisY, null);
			JFreeChart chart = null;
			boolean flag = false;
			// flag records whether there was data; the bin menu item below gets a listener only
			// when it is true.
			if (values.length != 0) {
				flag = true;

				// The bins are of equal width between the smallest and largest value, and the
				// FREQUENCY type makes each bar's height a count. Example: {1, 2, 3, 4} with 2
				// bins gives a bin width of 1.5 and counts of 2 and 2.
				histogramdataset.addSeries("test", values, noOfBins);
				histogramdataset.setType(HistogramType.FREQUENCY);

				XYBarRenderer xybarrenderer2 = new XYBarRenderer();
				xybarrenderer2.setStroke(basicstroke);
				xybarrenderer2.setPaint(paint[i]);

				xyplot.setRenderer(xybarrenderer2);

				xybarrenderer2.setShadowVisible(false);
				xyplot.setOrientation(PlotOrientation.VERTICAL);
				xyplot.getDomainAxis().setVisible(true);
				xyplot.setDataset(0, histogramdataset);
				xyplot.setRenderer(0, xybarrenderer2);
				xyplot.setRangeAxis(0, objValueAxisY);
				xyplot.setDomainAxis(0, objValueAxisX);

				xyplot.getDomainAxis().setAutoRange(true);
				chart = new JFreeChart(xyplot);
				chart.removeLegend();
				chart.setTitle(s2);
			} else {
				XYBarRenderer xybarrenderer1 = new XYBarRenderer();
				xybarrenderer1.setStroke(basicstroke);
				xybarrenderer1.setPaint(paint[i]);

				xyplot.setRenderer(xybarrenderer1);

				xyplot.setOrientation(PlotOrientation.VERTICAL);
				xyplot.getDomainAxis().setVisible(true);

				xyplot.setRenderer(0, xybarrenderer1);
				xyplot.setRangeAxis(0, objValueAxisY);
				xyplot.setDomainAxis(0, objValueAxisX);

				xyplot.getDomainAxis().setAutoRange(true);
				chart = new JFreeChart(xyplot);
				chart.removeLegend();
				chart.setTitle(s2);
			}

			// Each chart is written to chart.jpg at 200 by 200 in the working directory, so when
			// the loop ends the file holds the last metric's histogram; an IOException is printed
			// and the panel is still built.
			try {
				ChartUtilities.saveChartAsJPEG(new File("chart.jpg"), chart,
						200, 200);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Fixed slot layout, read back by position below: chart, plot, data, bin count, and
			// whether there was data.
			Object graphObjectArray[] = new Object[5];
			graphObjectArray[0] = chart;
			graphObjectArray[1] = xyplot;
			graphObjectArray[2] = values;
			graphObjectArray[3] = noOfBins;
			graphObjectArray[4] = flag;
			hitogramMap.put(k1, graphObjectArray);
		}

		CGHPanel panel = new CGHPanel();
		panel.setLayout(new GridBagLayout());

		// The column count is the square root of the metric count rounded up, and charts fill rows
		// left to right; 5 metrics give 3 columns, with chart 4 in column 1 of row 1.
		int colCount = (int) Math.ceil(Math.sqrt(yAxisLabels.length));

		for (int i1 = 0; i1 < hitogramMap.size(); i1++) {
			Object graphObjectArray[] = (Object[]) hitogramMap.get(i1);
			JFreeChart chart = (JFreeChart) graphObjectArray[0];
			XYPlot plot = (XYPlot) graphObjectArray[1];
			double[] values = (double[]) graphObjectArray[2];
			// The bin count is recovered through its string form.
			int InitialNoOfBins = Integer.valueOf(graphObjectArray[3] + "");
			boolean hasDataToPlot = (Boolean) graphObjectArray[4];
			ChartPanel chartPanel = new ChartPanel(chart);
			JPopupMenu popup = new JPopupMenu();

			JMenuItem menuItem = null;
			// Every chart gets the menu item, but on an empty histogram choosing it does nothing.
			menuItem = new JMenuItem(CGHMessages.getMessage(10070));
			if (hasDataToPlot) {
				menuItem.addActionListener(new BinsActionListener(plot, values,
						InitialNoOfBins, topFrame));
			}
			popup.add(menuItem);
			chartPanel.setPopupMenu(popup);

			// The panel background matches the chart panels.
			if (i1 == 0) {
				panel.setBackground(chartPanel.getBackground());
			}
			// With a small preferred size, the equal weights of 1.0 in both directions split the
			// panel's space evenly among the cells.
			chartPanel.setPreferredSize(new Dimension(100, 100));
			panel.add(chartPanel, new GridBagConstraints(i1 % colCount, i1
					/ colCount, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		return panel;
	}


	/**
	 * This function creates a chart with given data
	 * 
	 * @param Title - Title of the plot
	 * @param xAxisName - xAxis Name
	 * @param yAxisName - yAxis Name
	 * @param series - A Array-List of series containing data points
	 * @param keys - A vector to set the key/label in the legend for series
	 * @param linesVisibleList - A vector to define whether to draw only line/shapes or both
	 * @param shapesVisibleList - A vector to define whether to draw only shapes/line or both
	 * @param colorList - A vector of color to paint each series
	 * @param toolTip - A ToolTip Generator
	 * @param showLegend - A boolean to indicate whether to construct a legend
	 * @return - Created JFreeChart
	 */
	public static JFreeChart plotDistributionChart(String Title,
			String xAxisName, String yAxisName, ArrayList<float[][]> series,
			ArrayList<String> keys, ArrayList<Boolean> linesVisibleList,
			ArrayList<Boolean> shapesVisibleList, ArrayList<Color> colorList, StandardXYToolTipGenerator toolTip,
			boolean showLegend) {
		// Returns null instead of a chart when there are no series, or when the line, shape or
		// colour lists differ in size from series; keys is not checked this way, and when it is
		// null every series gets an empty key.
		if (series == null || series.size() == 0) {
			return null;
		}
		if (series.size() != linesVisibleList.size()) {
			return null; 
		}
		if (series.size() != shapesVisibleList.size()) {
			return null;
		}
		if (series.size() != colorList.size()) {
			return null;
		}
		NumberAxis xAxis = new NumberAxis(null);
		xAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
		xAxis.setVisible(true);
		xAxis.setLabel(xAxisName);
		// Puts two minor ticks between the major ticks.
		xAxis.setMinorTickCount(2);
		NumberAxis yAxis = new NumberAxis(null);
		yAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
		yAxis.setVisible(true);
		yAxis.setLabel(yAxisName);

		XYSeriesCollection dataSet = new XYSeriesCollection();
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		int i = 0;
		// Series i is configured through renderer index i, so the settings follow the order in
		// which the series are added.
		for (float[][] f : series) {
			XYSeries xySeries = getSeries(f);
			if (keys != null) {
				xySeries.setKey(keys.get(i));
			} else {
				xySeries.setKey("");
			}
			Boolean linesVisible = linesVisibleList.get(i);
			Boolean shapesVisible = shapesVisibleList.get(i);
			Color color = colorList.get(i);
			renderer.setSeriesLinesVisible(i, linesVisible);
			// The shapes flag sets both the fill and the visibility.
			renderer.setSeriesShapesFilled(i, shapesVisible);
			renderer.setSeriesShapesVisible(i, shapesVisible);
			renderer.setSeriesPaint(i, color);
			dataSet.addSeries(xySeries);
			i = i + 1;
		}
		// The factory builds a plot with its own renderer and axes, which are replaced below, and
		// its title is then replaced with a bold 11-point one.
		JFreeChart chart = ChartFactory.createXYLineChart(Title, xAxisName,
				yAxisName, dataSet, PlotOrientation.VERTICAL, showLegend, true,
				true);
		chart.setTitle(new TextTitle(Title, new Font("SansSerif",Font.BOLD, 11)));
		if (toolTip != null) {
			// When a tooltip generator is given, it applies to every series.
			renderer.setToolTipGenerator(toolTip);
		}

		XYPlot plot = chart.getXYPlot();
		plot.setRenderer(0, renderer);
		plot.setBackgroundPaint(new Color(240,240,240));
		plot.setDomainGridlinePaint(Color.black);
		plot.setRangeGridlinePaint(Color.black);
		// Replacing the axes installs the 12-point serif labels set above.
		plot.setRangeAxis(0, yAxis);
		plot.setDomainAxis(0, xAxis);
		LegendTitle legend = chart.getLegend();
		// A legend exists only when showLegend is true; it is placed at the top, aligned right.
		if (legend != null) {
			legend.setPosition(RectangleEdge.TOP);
			legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		}

		return chart;
	}

	/**
	 * This function converts 2D array of points to xy series.
	 * @param values 2D array of x,y values.
	 * @return XYSeries containing all the points.
	 * 
	 */
	public static XYSeries getSeries(float[][] values) {

		// A null input gives null. Otherwise val[0] is x and val[1] is y, so each inner array
		// needs at least two entries, and any extra entries are ignored.
		if (values == null) {
			return null;
		}
		// A default XYSeries sorts its points by x and keeps duplicate x values.
		XYSeries series = new XYSeries("");
		for (float[] val : values) {
			series.add(val[0], val[1]);
		}
		return series;
	}


	/**
	 * Action Listener to set the no of Bins in the distribution frequency chart
	 * 
	 */
	static class BinsActionListener implements ActionListener {

		/**
		 * Plot whose dataset 0 is replaced with a freshly binned histogram on each accepted entry.
		 */
		XYPlot xyPlot;

		/**
		 * The metric's non-NaN values, rebinned on each accepted entry.
		 */
		double [] data;
		
    /**
     * The last accepted bin count; it is shown as the dialog's starting text and updated after
     * each change.
     */
    int bin;
    
    
		CGHFrame frame;

		public BinsActionListener(XYPlot xyPlot, double[] data, int initialNoOfBins, CGHFrame frame) {
			this.xyPlot = xyPlot;
			this.data = data;
			this.bin = initialNoOfBins;
			this.frame = frame;
		}

		/**
		 * Prompts until the user enters a positive integer or cancels; only then is the histogram
		 * rebuilt.
		 */
		public void actionPerformed(ActionEvent ae) {
			String input = null;
			// Starts from the current count, so the dialog opens prefilled with it.
			int inputIntValue = bin;
			boolean isError = true;
			while (isError) {
				input = JOptionPane.showInputDialog(frame
						.getFrameInstance(), CGHMessages.getMessage(10071),Integer.toString(inputIntValue));

				// Cancel returns before any change, keeping the current bins.
				if(input==null){
					//cancel button is pressed
					return;
				}

				// Blank input shows message 10072 and asks again.
				if (input != null && input.trim().length() < 1) {
					JOptionPane.showMessageDialog(frame.getFrameInstance(),
							CGHMessages.getMessage(10072));
					isError = true;
					continue;
				}
				try {
					int inputValue = Integer.parseInt(input);
					// A zero or negative count shows message 10074 with the range 1 to
					// Integer.MAX_VALUE and asks again.
					if (inputValue <= 0) {
						String[] args = {"1",Integer.toString(Integer.MAX_VALUE)}; 
						JOptionPane.showMessageDialog(frame.getFrameInstance(),
								CGHMessages.getPattern(10074, args));
						isError = true;
					}
					else {
						isError = false;
						inputIntValue = inputValue;
					}
				} catch (NumberFormatException nfe) {
					// Text that isn't an integer, or is outside int range, shows the same range
					// message.
					try {
						String[] args = {"1",Integer.toString(Integer.MAX_VALUE)};
						JOptionPane.showMessageDialog(frame.getFrameInstance(),
								CGHMessages.getPattern(10074, args));
						isError = true;
					}catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(frame.getFrameInstance(),
								CGHMessages.getMessage(10073));
						isError = true;
					}
				}
			}

			bin = inputIntValue;

			// The new dataset replaces the old one on the plot, which redraws the chart with the
			// new bin count.
			HistogramDataset dataSet = new HistogramDataset();
			dataSet.addSeries("test", data, bin);
			dataSet.setType(HistogramType.FREQUENCY);
			
			xyPlot.setDataset(0, dataSet);
		}
	}
}
