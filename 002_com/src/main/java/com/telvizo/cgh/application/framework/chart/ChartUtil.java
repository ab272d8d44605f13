/*
 * Builds JFreeChart views of per-sample metric values held in a samples-by-metrics table.
 * createXYBarChart turns a map of labels, values and up to four limits per metric into one
 * vertical stack of plots. Each metric gets a bar-and-point plot shaded with threshold bands,
 * paired with a box-and-whisker summary, and all plots share one sample axis.
 * createDistributionCurveChart turns the same kind of map into a grid of frequency histograms, and
 * BinsActionListener lets the user re-bin any of them from a popup menu. plotDistributionChart and
 * getSeries draw arbitrary x/y float pairs as line or point series. The builders keep their inputs
 * in static fields, so each call replaces the state left by the previous one.
 */
package com.telvizo.cgh.application.framework.chart;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.SymbolAxis;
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
import org.jfree.chart.ui.HorizontalAlignment;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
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

/**
 * Holds only static builders and the static state they share; the key constants below name the map
 * entries that each builder reads from its input map.
 */
public class ChartUtil
{
	/**
	 * log4j logger
	 */
	private static Logger objLogger = Logger.getLogger(ChartUtil.class.getName());
    /**
     * Input key for XYBar chart <br> Should be String[]
     */
    public static final String X_AXIS_LABEL = "xAxisLabel";

    /**
     * Input key for XYBar chart <br> Should be String[]
     */
    public static final String Y_AXIS_LABEL = "yAxisLabel";

    /**
     * Input key for xyBar chart <br> Should be <font> double[][] </font>
     */
    public static final String VALUE = "values";

    /**
     * Input Key for XYBar Chart <br> Should be <font> double[] </font>
     */
    public static final String Y_AXIS_LOWER_BOUND = "yAxisLowerBound";

    /**
     * Input Key for XYBar Chart <br> Should be <font> double[] </font>
     */
    public static final String Y_AXIS_UPPER_BOUND = "yAxisUpperBound";

    /**
     * Input Key for XYBar Chart <br> Should be <font> double[] </font>
     */
    public static final String Y_AXIS_LOWER_WARNING_BOUND = "yAxisLowerWarningBound";

    /**
     * Input Key for XYBar Chart <br> Should be <font> double[] </font>
     */
    public static final String Y_AXIS_UPPER_WARNING_BOUND = "yAxisUpperWarningBound";

    /**
     * Input Key for XYBar Chart <br> Should be <font> Color </font>
     */
    public static final String GOOD_COLOR = "goodColor";

    /**
     * Input Key for XYBar Chart <br> Should be <font> Color </font>
     */
    public static final String POOR_COLOR = "poorColor";
    /**
     * Input Key for XYBar Chart <br> Should be <font> Color </font>
     */
    public static final String EXCELLENT_COLOR = "excellentColor";

    /**
     * Input Key for XYBar Chart <br> Should be <font> Color[] </font>
     */
    public static final String PAINT = "paint";

    /**
     * Input key for a Boolean that createXYBarChart unboxes, so the entry must be present. When
     * both flags are true, both views show; when only this one is true, the line view is hidden.
     */
    public static final String DRAW_BAR = "bar";

    /**
     * Input key for a Boolean that is unboxed the same way as DRAW_BAR. When it is true and
     * DRAW_BAR is false, only the line view stays visible; when both are false, neither view is
     * hidden.
     */
    public static final String DRAW_LINE = "line";

    /**
     * Lower limit of each metric
     */
    protected static double mMetricThresholdLower[] = new double[0];

    /**
     * Lower warning limit of each metric
     */
    protected static double mMetricThresholdLowerWarning[] = new double[0];

    /**
     * Upper limit of each metric
     */
    protected static double mMetricThresholdUpper[] = new double[0];

    /**
     * Upper warning limit of each metric
     */
    protected static double mMetricThresholdUpperWarning[] = new double[0];

    /**
     * Default good Color for the chart
     */
    private static Color defaultGoodColor = Color.BLUE;

    /**
     * Default poor  Color for the chart
     */
    private static Color defaultPoorColor = Color.CYAN;

    /**
     * Default Excellent Color for the chart
     */
    private static Color defaultExcelentColor = Color.RED;

    /**
     * Default Paint for the chart
     */
    private static Color[] defaultPaint =
        {
            Color.BLUE ,
            Color.GREEN ,
            Color.MAGENTA,
            Color.ORANGE ,
            Color.RED ,
            Color.DARK_GRAY ,
            Color.PINK ,
            Color.LIGHT_GRAY };

    /**
     * Colour of the good bands and limit lines, taken from GOOD_COLOR on each createXYBarChart
     * call, or defaultGoodColor when that entry is null.
     */
    protected static Color goodColor;

    /**
     * Colour of the poor bands, taken from POOR_COLOR, or defaultPoorColor when that entry is
     * null.
     */
    protected static Color poorColor;

    /**
     * Colour of the excellent band and its line, taken from EXCELLENT_COLOR, or
     * defaultExcelentColor when that entry is null.
     */
    protected static Color excelentColor;

    /**
     * Per-metric colours for the current call, taken from PAINT or from defaultPaint; they are
     * indexed cyclically, one step per metric.
     */
    private static Color[] paint;
    /**
     * Metric count of the last createXYBarChart call; each combined plot copies it at the moment
     * the plot is built.
     */
    private static int finalNoOfMetrics=0;

    /**
     * Sample labels, one per row of values. Both builders overwrite this field, and the axis-space
     * override in createXYBarChart reads it at layout time.
     */
    static String[] xAxisLabels;

    /**
     * Metric names, one per column of values; the length of this array sets how many plots or
     * histograms are built.
     */
    static String[] yAxisLabels;

    /**
     * Sample values indexed [sample][metric]. NaN samples are left out of the line dataset, the
     * box statistics and the histograms.
     */
    static double[][] values;
    
    /**
     * Dialog handed to each BinsActionListener so its prompts open over it; set by
     * createDistributionCurveChart, and it may be null.
     */
    static CGHDialog topdialog;

    /**
     * Line and bar visibility flags, read from DRAW_LINE and DRAW_BAR on every createXYBarChart
     * call.
     */
    private static boolean line = true;

    private static boolean bar = true;


    
	/**
	 * Builds one bar plot plus box plot per metric and stacks them on a shared sample axis. plots
	 * and ranges are output arrays: plots[metric] receives the metric's bar plot and
	 * ranges[metric] its y range, so ranges needs one slot per metric. A null plots array is
	 * replaced locally, and the caller does not receive the new array. yAxisLabels and each
	 * threshold array need one entry per metric, and NaN in a threshold array means that limit is
	 * absent. The number format, when given, formats sample-axis ticks, and the given renderer,
	 * when not null, draws dataset 4.
	 */
	public static JFreeChart createXYBarChart(Map inputdata, NumberFormat annotationNumberFormateOverride,
            StandardXYItemRenderer defaultXYLineItemRenderer, XYPlot[] plots, Range[] ranges)
    {

        // The inputs are kept in static fields that the axis-space overrides below read later, so
        // a later call changes the range axis width of charts already built.
        xAxisLabels = (String[]) inputdata.get(ChartUtil.X_AXIS_LABEL);

        yAxisLabels = (String[]) inputdata.get(ChartUtil.Y_AXIS_LABEL);

        values = (double[][]) inputdata.get(ChartUtil.VALUE);

        mMetricThresholdLower = (double[]) inputdata.get(ChartUtil.Y_AXIS_LOWER_BOUND);

        mMetricThresholdUpper = (double[]) inputdata.get(ChartUtil.Y_AXIS_UPPER_BOUND);

        mMetricThresholdLowerWarning = (double[]) inputdata.get(ChartUtil.Y_AXIS_LOWER_WARNING_BOUND);

        mMetricThresholdUpperWarning = (double[]) inputdata.get(ChartUtil.Y_AXIS_UPPER_WARNING_BOUND);

        goodColor = (Color) inputdata.get(ChartUtil.GOOD_COLOR);

        poorColor = (Color) inputdata.get(ChartUtil.POOR_COLOR);

        excelentColor = (Color) inputdata.get(ChartUtil.EXCELLENT_COLOR);

        paint = (Color[]) inputdata.get(ChartUtil.PAINT);
        // Unboxing these two entries throws a NullPointerException when either is missing from the
        // map.
        line = (Boolean) inputdata.get(ChartUtil.DRAW_LINE);
        bar = (Boolean) inputdata.get(ChartUtil.DRAW_BAR);
        if(null==plots)
        	plots = new XYPlot[yAxisLabels.length];
        
        // Null region colours fall back to the defaults before the paint-skipping loop compares
        // against them.
        if (null == goodColor)
            goodColor = defaultGoodColor;
        if (null == poorColor)
            poorColor = defaultPoorColor;
        if (null == excelentColor)
            excelentColor = defaultExcelentColor;
        if (null == paint)
        {
            paint = defaultPaint;
        }
        // The sample count comes from the labels, so values needs that many rows, each with a
        // column for every metric. At least one sample is required, because sorted[0] is read
        // unconditionally below.
        int noOfSamples = xAxisLabels.length;
        int noOfMetrics = yAxisLabels.length;
        JFreeChart[] charts = new JFreeChart[noOfMetrics];
        // Starts at -1 so that the first metric lands on index 0 after the increment.
        int paintCount = -1;

        for (int metric = 0; metric < noOfMetrics; metric++)
        {
            // The index keeps advancing across metrics and wraps at paint.length, then steps past
            // any colour equal to a region colour, so a box never shares a band colour. With the
            // defaults (good blue, poor cyan, excellent red): metric 0 skips BLUE to reach GREEN,
            // metric 1 takes MAGENTA, metric 2 takes ORANGE, and metric 3 skips RED to reach
            // DARK_GRAY. paint must hold at least one colour that differs from all three region
            // colours, or the skip loop does not end.
            paintCount++;
            if (paintCount == paint.length)
                paintCount = 0;
            // skip paints that are used for the threshold regions
            while (paint[paintCount].equals(goodColor) || paint[paintCount].equals(poorColor) || paint[paintCount].equals(excelentColor))
            {
                paintCount++;
                if (paintCount == paint.length)
                    paintCount = 0;
			}
            // Column metric of the value table, holding one value per sample.
            double[] metricPlotValues = new double[noOfSamples];
            for (int sample = 0; sample < noOfSamples; sample++)
            {
                metricPlotValues[sample] = values[sample][metric];
            }


            String yAxisLabel = yAxisLabels[metric];
            // Per-metric copy of the labels; the tooltip generators below capture it.
            final String[] xAxisTemp = new String[noOfSamples];
            ValueAxis xAxis;
            
            

            for (int sample = 0; sample < noOfSamples; sample++)
            {
                xAxisTemp[sample] = xAxisLabels[sample];
            }

            // Only the last metric's plot shows its sample axis, so only that axis gets the
            // slanted tick labels.
            if (metric == (noOfMetrics - 1))
            {
                xAxis = (ValueAxis) new SymbolAxis(null, xAxisTemp)
                {    
					private static final long serialVersionUID = 1756664119083038366L;

					// Rebuilds the horizontal ticks with a 9-point font and slanted labels
					// anchored at their centre-right. Labels are angled π/5 when the axis sits on
					// the top edge and -π/4 otherwise. More than 500 visible ticks yields an empty
					// list, so no labels are drawn at all.
					protected List refreshTicksHorizontal(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge)
                    {
                    	
                          List ticks = new ArrayList();
                          this.setTickLabelFont(new Font("SansSerif",Font.PLAIN,9));
                          if (this.isAutoTickUnitSelection())
                          {
                            selectAutoTickUnit(g2, dataArea, edge);
                          }
                          double size = this.getTickUnit().getSize();
                          int count = this.calculateVisibleTickCount();
                          double lowestTickValue = this.calculateLowestVisibleTickValue();

                          if (count <= 500)
                          {
                            for (int i = 0; i < count; i++)
                            {
                              // Tick values step up from the lowest visible value by the tick
                              // unit. On a symbol axis, valueToString maps each whole value to its
                              // sample label.
                              double currentTickValue = lowestTickValue + i * size;
                              java.text.NumberFormat formatter = this.getNumberFormatOverride();
                              String tickLabel;
                              if (formatter != null)
                              {
                                tickLabel = formatter.format(currentTickValue);
                              }
                              else
                              {
                                tickLabel = this.valueToString(currentTickValue);
                              }

                              TextAnchor anchor1 = TextAnchor.CENTER_RIGHT;
                              
                              TextAnchor anchor2 = TextAnchor.CENTER_RIGHT;
                              double angle = 0.0;
                              if (edge == RectangleEdge.TOP)
                              {
                                angle = Math.PI / 5.0;
                              }
                              else
                              {
                                angle = -Math.PI / 4.0;
                              }

                              NumberTick entity = new NumberTick(currentTickValue, tickLabel, anchor1, anchor2, angle);
                              ticks.add(entity);
                            }
                          }
                          return ticks;
                        }
                };
            }
            else
            {
                xAxis = (ValueAxis) new SymbolAxis(null, xAxisTemp);
            }
            // SymbolAxis extends NumberAxis, so this cast holds for both axis variants built
            // above.
            if (null != annotationNumberFormateOverride)
            {
                ((NumberAxis) xAxis).setNumberFormatOverride(annotationNumberFormateOverride);
            }
            // One y axis serves both roles: the range axis of the bar plot here, and later the
            // shared range axis of the metric's bar-and-box pair.
            ValueAxis yAxis = new NumberAxis(yAxisLabel);
            yAxis.setLabelAngle(Math.PI / 2.0);
            yAxis.setVisible(true);
			yAxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 9));
			yAxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 9));
			
            // allXyseries and normalSeries hold every sample, NaN included. onlyXyseries holds
            // only the numeric samples, and onlyArrays records the sample index behind each of its
            // items. For example, values 4, NaN, 7 give onlyXyseries items at x 0 and 2, with
            // onlyArrays [0, 2].
            XYSeries allXyseries = new XYSeries("test");
            XYSeries onlyXyseries = new XYSeries("test");
            XYSeries normalSeries = new XYSeries("test");
            ArrayList<Integer> onlyArrays=new ArrayList<Integer>();

            // maxMetricValue starts at 0 and rises only for positive samples, so
            // flagPositiveNumber shows whether any sample is above 0. When none is, the maximum is
            // taken from the limits further down.
            boolean flagPositiveNumber = false;
            double maxMetricValue = 0.0;
            double minMetricValue = 0.0;
            for (int sample = 0; sample < metricPlotValues.length; sample++)
            {
                if (metricPlotValues[sample] > maxMetricValue)
                {
                    maxMetricValue = metricPlotValues[sample];
                    flagPositiveNumber = true;
                }
                if (metricPlotValues[sample] < minMetricValue)
                    minMetricValue = metricPlotValues[sample];
                allXyseries.add(sample, metricPlotValues[sample]);
                normalSeries.add(sample, metricPlotValues[sample]);
                if(!Double.isNaN(metricPlotValues[sample]))
                {
	                onlyXyseries.add(sample, metricPlotValues[sample]);
	                onlyArrays.add(sample);
                }
            }

            IntervalMarker rwl = null;
            ValueMarker rwmrkr = null;
            IntervalMarker gwl = null;
            ValueMarker gwMrkr = null;
            IntervalMarker ql = null;
            ValueMarker qlMrkr = null;
            ValueMarker qmrkr = null;
            IntervalMarker upperGwl = null;
            IntervalMarker upperRwl = null;
			String lineLabel = "";
			String fontType="SansSerif";
			int fontSize=9;
			// Each flag is true when that limit is absent (NaN) for this metric; together the four
			// flags choose every band below.
			boolean flagLLNAN=Double.isNaN(mMetricThresholdLower[metric]);
			boolean flagLWLNAN=Double.isNaN(mMetricThresholdLowerWarning[metric]);
			boolean flagULNAN=Double.isNaN(mMetricThresholdUpper[metric]);
			boolean flagUWLNAN=Double.isNaN(mMetricThresholdUpperWarning[metric]);
            
			// Arrays.sort places NaN after all numbers, so sorted[0] is NaN only when every sample
			// is NaN. Otherwise it is the smallest sample, even when that sample is positive.
			double[]sorted = Arrays.copyOfRange(metricPlotValues, 0, metricPlotValues.length);
	        Arrays.sort(sorted);
	        double minValue= sorted[0];
	        // With no numeric sample, the floor comes from the first present limit in the order
	        // LL, LWL, UWL, UL, then is capped at 0. For example, UWL = 40 alone gives minValue 0,
	        // and LL = -3 alone gives -3.
	        if(Double.isNaN(minValue))
	        {
	        	if(!flagLLNAN)
        			minValue=mMetricThresholdLower[metric];
	        	else if(!flagLWLNAN)
		        	minValue=mMetricThresholdLowerWarning[metric];
	        	else if(!flagUWLNAN)
		        	minValue=mMetricThresholdUpperWarning[metric];
	        	else if(!flagULNAN)
		        	minValue=mMetricThresholdUpper[metric];
	        	if(minValue>0)
	        		minValue=0;
		        
	        }
			// With no positive sample, the top comes from the first present limit in the order UL,
			// UWL, LWL, LL, then is raised to at least 0. With no limits at all it stays 0.
			if(!flagPositiveNumber)
			{
				if(!flagULNAN)
					maxMetricValue=mMetricThresholdUpper[metric];
				else if(!flagUWLNAN)
					maxMetricValue=mMetricThresholdUpperWarning[metric];
				else if(!flagLWLNAN)
					maxMetricValue=mMetricThresholdLowerWarning[metric];
				else if(!flagLLNAN)
					maxMetricValue=mMetricThresholdLower[metric];
				if(maxMetricValue<0)
					maxMetricValue=0;
			}
            // Every band is an IntervalMarker on the y axis, with a common origin of 0 when all
            // samples are positive and minValue - 0.5 otherwise. Without LL, this poor band ends
            // at minValue - 0.5: minValue 3 gives a band from 0 to 2.5, while minValue -2 gives a
            // zero-width band at -2.5.
            if(flagLLNAN)
            {
            	// Poor region below the lower limit
                double yorigin =minValue>0?0:minValue-0.5;
                double ywidth =minValue-0.5;
                rwl = new IntervalMarker(yorigin, ywidth);
                rwl.setPaint(poorColor);
                rwl.setAlpha(0.6f);
            }
            else
            {
                // Poor region below the lower limit
            	double yorigin =minValue>0?0:minValue-0.5;
            	// With LL present, the poor band runs from the origin up to LL, and a labelled
            	// line marks LL.
            	double ywidth =mMetricThresholdLower[metric];
                rwl = new IntervalMarker(yorigin, ywidth);
                rwl.setPaint(poorColor);
                rwl.setAlpha(0.6f);
                
                
                rwmrkr = new ValueMarker(ywidth);

                lineLabel = "LL = " + mMetricThresholdLower[metric];
                rwmrkr.setLabel(lineLabel);
                rwmrkr.setLabelFont(new Font(fontType, Font.PLAIN, fontSize));
                rwmrkr.setLabelAnchor(RectangleAnchor.TOP_LEFT);
                rwmrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                rwmrkr.setPaint(poorColor);
                rwmrkr.setLabelPaint(Color.BLACK);
            }

            // The lower good band starts at the common origin when LL is absent and at LL
            // otherwise, and it ends at LWL. When LWL is absent it has zero width at LL, or, if LL
            // is also absent, it copies the poor band's extent.
            if (flagLLNAN)
            {
            	if(flagLWLNAN)
            	{
            		// Green region
	                double yorigin =minValue>0?0:minValue-0.5;
	                double ywidth =minValue-0.5;
	                gwl = new IntervalMarker(yorigin, ywidth);
	                gwl.setPaint(goodColor);
	                gwl.setAlpha(0.6f);
            	}
            	else
            	{
            		// Green region
	                double yorigin =minValue>0?0:minValue-0.5;
	                double ywidth =mMetricThresholdLowerWarning[metric];
	                gwl = new IntervalMarker(yorigin, ywidth);
	                gwl.setPaint(goodColor);
	                gwl.setAlpha(0.6f);
	                

	                lineLabel = "LWL = " + mMetricThresholdLowerWarning[metric];
            	}
            	
                
            }
            else
            {
            	if(flagLWLNAN)
            	{
	                // Green region
	            	double yorigin=mMetricThresholdLower[metric];
	                double ywidth=mMetricThresholdLower[metric];
	                gwl = new IntervalMarker(yorigin,ywidth);
	                gwl.setPaint(goodColor);
	                gwl.setAlpha(0.6f);
            	}else
            	{
	                // Green region
	                double yorigin=mMetricThresholdLower[metric];
	                double ywidth=mMetricThresholdLowerWarning[metric];
	                gwl = new IntervalMarker(yorigin,ywidth);
	                gwl.setPaint(goodColor);
	                gwl.setAlpha(0.6f);
	                
	                // lineLabel still holds the LL text at this point. When LL equals LWL, both
	                // names share one label on the single line; otherwise the LWL line gets its
	                // own label.
	                if(mMetricThresholdLower[metric] == mMetricThresholdLowerWarning[metric])
	                {
	                	lineLabel += ", LWL = " + mMetricThresholdLowerWarning[metric];
	                }
	                else
	                {
	                	lineLabel = "LWL = " + mMetricThresholdLowerWarning[metric];
	                }
            	}
            }
            // The LWL line sits at the end of the lower good band, which equals LWL whenever LWL
            // is present.
            if(!flagLWLNAN)
            {
                gwMrkr = new ValueMarker(gwl.getEndValue());
                gwMrkr.setLabel(lineLabel);
                gwMrkr.setLabelFont(new Font(fontType, Font.PLAIN, fontSize));
                gwMrkr.setLabelAnchor(RectangleAnchor.TOP_LEFT);
                gwMrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                gwMrkr.setPaint(goodColor);
                gwMrkr.setLabelPaint(Color.BLACK);
            }

            // Excellent region
            double qlOrigin;
            // The excellent band starts at LWL, else at LL, else at the common origin, and ends at
            // UWL, else at UL. With neither upper limit, it ends above the largest sample:
            // maxMetricValue + 1 when the lower good band ends below 100, and + 5 otherwise. For
            // example, max 42 with LWL 10 gives an end of 43. An upper label replaces lineLabel,
            // unless its limit equals the lower value already named, in which case it is appended.
            double qlEnd;
            if(flagLLNAN)
            {
            	if(flagLWLNAN)
            	{
            		qlOrigin =minValue>0?0:minValue-0.5;
            		if(flagUWLNAN)
            		{
            			if(flagULNAN)
            			{
            				if(gwl.getEndValue()<100)
            				{
            					qlEnd=maxMetricValue+1;
            				}
            				else
            				{
            					qlEnd=maxMetricValue+5;
            				}
            			}
            			else
            			{
            				qlEnd = mMetricThresholdUpper[metric];
            				lineLabel = "UL = " + mMetricThresholdUpper[metric];
            			}
            		}
            		else
            		{
            			qlEnd = mMetricThresholdUpperWarning[metric];
            			lineLabel = "UWL = " + mMetricThresholdUpperWarning[metric];
            		}
            	}
            	else
            	{
            		qlOrigin =mMetricThresholdLowerWarning[metric];
            		if(flagUWLNAN)
            		{
            			if(flagULNAN)
            			{
            				if(gwl.getEndValue()<100)
            				{
            					qlEnd=maxMetricValue+1;
            				}
            				else
            				{
            					qlEnd=maxMetricValue+5;
            				}
            			}
            			else
            			{
            				qlEnd = mMetricThresholdUpper[metric];
            				if(mMetricThresholdLowerWarning[metric] == mMetricThresholdUpper[metric])
            				{
            					lineLabel += ",UL = " + mMetricThresholdUpper[metric];
            				}
            				else
            				{
            					lineLabel = "UL = " + mMetricThresholdUpper[metric];
            				}
            			}
            		}
            		else
            		{
            			qlEnd = mMetricThresholdUpperWarning[metric];
            			if(mMetricThresholdLowerWarning[metric] == mMetricThresholdUpperWarning[metric])
            			{
            				lineLabel += ",UWL = " + mMetricThresholdUpperWarning[metric];
            			}
            			else
            			{
            				lineLabel = "UWL = " + mMetricThresholdUpperWarning[metric];
            			}
            		}
            	}
            }
            else if(flagLWLNAN)
            {
            	qlOrigin =mMetricThresholdLower[metric];
            	if(flagUWLNAN)
            	{
            		if(flagULNAN)
            		{
            			if(gwl.getEndValue()<100)
            			{
            				qlEnd=maxMetricValue+1;
            			}
            			else
            			{
            				qlEnd=maxMetricValue+5;
            			}
            		}
            		else
            		{
            			qlEnd = mMetricThresholdUpper[metric];
            			if(mMetricThresholdLower[metric] == mMetricThresholdUpper[metric])
            			{
            				lineLabel += ",UL = " + mMetricThresholdUpper[metric];
            			}
            			else
            			{
            				lineLabel = "UL = " + mMetricThresholdUpper[metric];
            			}
            		}
            	}
            	else
            	{
            		qlEnd = mMetricThresholdUpperWarning[metric];
            		if(mMetricThresholdLower[metric] == mMetricThresholdUpperWarning[metric])
            		{
            			lineLabel += ",UWL = " + mMetricThresholdUpperWarning[metric];
            		}
            		else
            		{
            			lineLabel = "UWL = " + mMetricThresholdUpperWarning[metric];
            		}
            	}
            }
            else
            {
            	qlOrigin =mMetricThresholdLowerWarning[metric];
            	if(flagUWLNAN)
            	{
            		if(flagULNAN)
            		{
            			if(gwl.getEndValue()<100)
            			{
            				qlEnd=maxMetricValue+1;
            			}
            			else
            			{
            				qlEnd=maxMetricValue+5;
            			}
            		}
            		else
            		{
            			qlEnd = mMetricThresholdUpper[metric];
            			if(mMetricThresholdLowerWarning[metric] == mMetricThresholdUpper[metric])
            			{
            				lineLabel += ",UL = " + mMetricThresholdUpper[metric];
            			}
            			else
            			{
            				lineLabel = "UL = " + mMetricThresholdUpper[metric];
            			}
            		}
            	}
            	else
            	{
            		qlEnd = mMetricThresholdUpperWarning[metric];
            		if(mMetricThresholdLowerWarning[metric] == mMetricThresholdUpperWarning[metric])
            		{
            			lineLabel += ",UWL = " + mMetricThresholdUpperWarning[metric];
            		}
            		else
            		{
            			lineLabel = "UWL = " + mMetricThresholdUpperWarning[metric];
            		}
            	}
            }
            ql = new IntervalMarker(qlOrigin, qlEnd);


            // With no limits at all the band is opaque white; with neither warning limit it is
            // shown as good; otherwise it is shown as excellent.
            if(flagLLNAN && flagLWLNAN && flagULNAN && flagUWLNAN)
            {
            	ql.setPaint(Color.WHITE);
                ql.setAlpha(1.0f);
            }
            else if(flagLWLNAN && flagUWLNAN)
            {
            	ql.setPaint(goodColor);
                ql.setAlpha(0.6f);
            }
            else
            {
            	ql.setPaint(excelentColor);
                ql.setAlpha(0.6f);
            }
        	// The excellent line marks the band's end, at UWL or UL, and is created only when one
        	// of those limits exists.
        	if(!flagUWLNAN || !flagULNAN)
        	{
	            qmrkr = new ValueMarker(ql.getEndValue());
	            qmrkr.setLabel(lineLabel);
	            qmrkr.setLabelFont(new Font(fontType, Font.PLAIN, fontSize));
	            qmrkr.setLabelAnchor(RectangleAnchor.TOP_LEFT);
	            qmrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
	            qmrkr.setPaint(excelentColor);
	            qmrkr.setLabelPaint(Color.BLACK);
        	}


            // Without UWL, the upper good band has zero width at the end of ql. Without UL, it
            // runs from the end of ql past the largest sample.
            if(flagUWLNAN)
            {
                // Green region
                double yorigin =ql.getEndValue();
                double ywidth = ql.getEndValue();
                upperGwl = new IntervalMarker(yorigin, ywidth);
                upperGwl.setPaint(goodColor);
                upperGwl.setAlpha(0.6f);
            }
            else if(flagULNAN)
            {
                // Green region
            	double yorigin =ql.getEndValue();
            	double ywidth;
            	if(ql.getEndValue()<100)
            	{
            		ywidth=maxMetricValue+1;
            	}
            	else
            	{
            		ywidth=maxMetricValue+5;
            	}
                upperGwl = new IntervalMarker(yorigin, ywidth);
                upperGwl.setPaint(goodColor);
                upperGwl.setAlpha(0.6f);
            }
            else
            {
            	if(flagUWLNAN&& flagLWLNAN)
            	{
            		if(flagLLNAN)
            		{
            			lineLabel = "UL = " + mMetricThresholdUpper[metric];
            		}
            		else if(mMetricThresholdLower[metric] == mMetricThresholdUpper[metric])
                    {
                    	lineLabel += ", UL = " + mMetricThresholdUpper[metric];
                    }
                    else
                    {
                    	lineLabel = "UL = " + mMetricThresholdUpper[metric];
                    }
            	}
            	else if(flagUWLNAN)
            	{
            		if(flagLLNAN)
            		{
            			if(mMetricThresholdLowerWarning[metric]==mMetricThresholdUpper[metric])
                            lineLabel += ", UL = " + mMetricThresholdUpper[metric];
                        else
                            lineLabel = "UL = " + mMetricThresholdUpper[metric];
            		}
            		else if(mMetricThresholdLower[metric]==mMetricThresholdUpper[metric])
            			{
            				lineLabel += ", UL = " + mMetricThresholdUpper[metric];
            			}
            			else
            			{
            				lineLabel = "UL = " + mMetricThresholdUpper[metric];
            			}
            	}
            	else
            	{
            		// With both upper limits present, UL shares the UWL label when the two are
            		// equal and gets its own label otherwise. The upper good band then spans from
            		// UWL to UL.
            		if(mMetricThresholdUpperWarning[metric] == mMetricThresholdUpper[metric])
            		{              			
            			lineLabel += ", UL = " + mMetricThresholdUpper[metric];
            		}
            		else
            		{            			
            			lineLabel = "UL = " + mMetricThresholdUpper[metric];
            		}
            	}
                // Green region
            	double yorigin =ql.getEndValue();
            	double ywidth=mMetricThresholdUpper[metric];
                upperGwl = new IntervalMarker(yorigin, ywidth);
                upperGwl.setPaint(goodColor);
                upperGwl.setAlpha(0.6f);
            }

            // The UL line sits at the end of the upper good band, which is UL whenever UL is
            // present.
            if(!flagULNAN)
            {
                qlMrkr = new ValueMarker(upperGwl.getEndValue());
                qlMrkr.setLabel(lineLabel);
                qlMrkr.setLabelFont(new Font(fontType, Font.PLAIN, fontSize));
                qlMrkr.setLabelAnchor(RectangleAnchor.TOP_LEFT);
                qlMrkr.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
                qlMrkr.setPaint(goodColor);
                qlMrkr.setLabelPaint(Color.BLACK);
            }
            
             // Without UL, the upper poor band has zero width, so the top of the chart is the end
             // of the upper good band.
             if(flagULNAN)
            {
            	// Poor region above the upper limit
            	double yorigin =upperGwl.getEndValue();
            	double ywidth =upperGwl.getEndValue();

                upperRwl = new IntervalMarker(yorigin, ywidth);
                upperRwl.setPaint(poorColor);
                upperRwl.setAlpha(0.6f);
            }
            else
            {
                // Poor region above the upper limit
            	double yorigin =upperGwl.getEndValue();
            	// The upper poor band starts at UL. If samples exceed UL, it extends past the
            	// largest one (max + 1 when UL is below 100, max + 5 otherwise); if not, it ends
            	// half a unit above UL. For example, UL 50 with max 70 ends at 71, and UL 80 with
            	// max 70 ends at 80.5.
            	double ywidth=mMetricThresholdUpper[metric];
                if(ywidth<maxMetricValue)
                {
                	if(ywidth<100)
                	{
                		ywidth=maxMetricValue+1;
        			}
	            	else
	            	{
	            		ywidth=maxMetricValue+5;
        			}
                }
    			else	if(!flagLLNAN || !flagLWLNAN || !flagULNAN || !flagUWLNAN)
    					ywidth+=.5;
                upperRwl = new IntervalMarker(yorigin, ywidth);
                upperRwl.setPaint(poorColor);
                upperRwl.setAlpha(0.6f);

            }

            // Each series gets its own collection and an XYBarDataset of width 1, so every sample
            // occupies one unit on the symbol axis.
            XYSeriesCollection allSeriesCollectin = new XYSeriesCollection(allXyseries),onlySeriesCollectin = new XYSeriesCollection(onlyXyseries),normalSeriesCollectin = new XYSeriesCollection(normalSeries);

            XYBarDataset allBarDataSet = new XYBarDataset(allSeriesCollectin, 1);
            XYBarDataset onlyBarDataSet = new XYBarDataset(onlySeriesCollectin, 1);
            XYBarDataset normalBarDataSet = new XYBarDataset(normalSeriesCollectin, 1);

            // The y range runs from the common origin to the end of the upper poor band, which is
            // the highest band. It is stored in ranges[metric] for the caller and also applied to
            // the axis.
            double yorigin ;
            if(minValue>0)
            	yorigin=0;
            else
            yorigin=minValue-0.5;
            double ywidth =upperRwl.getEndValue();
            ranges[metric]=new Range(yorigin,ywidth);
            yAxis.setRange(new Range(yorigin,ywidth));

            // Dataset 0 is the bar view of every sample; datasets 3, 4 and 5 are added below on
            // the same axes.
            plots[metric] = new XYPlot(allBarDataSet, xAxis, yAxis, null);

            // REVERSE draws the highest dataset index first, so the bars of dataset 0 are painted
            // last, over the line and point layers.
            plots[metric].setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
            // In the bar tooltip, item indexes equal sample indexes, because every sample, NaN
            // included, is in the bar dataset.
            StandardXYToolTipGenerator xyToolTipGenerator1 = new StandardXYToolTipGenerator(){
                public String generateToolTip(XYDataset dataSet, int series, int item){
                    String label="<html>";
                    label+="<b>"+xAxisTemp[item]+"</b>";
                    label+="<br>value="+dataSet.getY(series,item);
                    label+="</html>";
                    return label;
                }
            };
            StandardXYToolTipGenerator xyToolTipGenerator = new StandardXYToolTipGenerator(){
                public String generateToolTip(XYDataset dataSet, int series, int item){
                	// the line dataset skips NaN samples, so map back to the sample index
                	int i=onlyArrays.get(item);
                    String label="<html>";
                    label+="<b>"+xAxisTemp[i]+"</b>";
                    label+="<br>value="+dataSet.getY(series,item);
                    label+="</html>";
                    return label;
                }
            };
            // Point renderer for dataset 5. It draws a blue shape for each item with no connecting
            // lines, and every item reuses the shape of series 0, item 0, so all markers look
            // alike.
            class CustomXYLineAndShapeRenderer extends XYLineAndShapeRenderer{
                // lines between items are never drawn
                public boolean getItemLineVisible(int series,int item){
                    return false;
                }
                
                public Paint getItemPaint( int series, int item){
                    // to change item series color
                    return Color.BLUE;
                }
                
                @Override
                public Shape getItemShape( int series, int item){
                    return super.getItemShape(0,0);
                }
            }
            
            CustomXYLineAndShapeRenderer renderer2 = new CustomXYLineAndShapeRenderer();
            renderer2.setSeriesLinesVisible(0, false);
            renderer2.setSeriesShapesVisible(0, true);
            renderer2.setDefaultStroke(new BasicStroke(0.05f));
            renderer2.setDefaultOutlineStroke(new BasicStroke(0.05f));

            StandardXYURLGenerator standardXYURLGenerator5 = new StandardXYURLGenerator();
            // A margin of 0.9 trims 90% of each one-unit bar, leaving thin bars centred on the
            // samples.
            XYBarRenderer renderer = new XYBarRenderer();
            renderer.setMargin(0.9);
            renderer.setShadowVisible(false);
            renderer.setDefaultToolTipGenerator(xyToolTipGenerator1);
            renderer.setURLGenerator(standardXYURLGenerator5);
            renderer.setDefaultPaint(Color.BLUE);
            plots[metric].setRenderer(renderer);
            plots[metric].setOrientation(org.jfree.chart.plot.PlotOrientation.VERTICAL);
            // Only the bottom plot shows its sample axis; the plots above cover the same samples,
            // so their axes stay hidden.
            if (metric == noOfMetrics - 1)
            {
                plots[metric].getDomainAxis().setVisible(true);
            }
            else
            {
                plots[metric].getDomainAxis().setVisible(false);
            }
            // Dataset 3, which holds only numeric samples, gets the line renderer, whose tooltip
            // maps items back to sample indexes. Dataset 4, which holds all samples, gets the
            // caller's renderer or a plain one.
            StandardXYItemRenderer lineRenderer = new StandardXYItemRenderer();
            StandardXYItemRenderer dI = new StandardXYItemRenderer();
            if (defaultXYLineItemRenderer != null)
            {
                dI = defaultXYLineItemRenderer;
            }
            new StandardXYItemRenderer().setDefaultPaint(goodColor);
            new StandardXYItemRenderer().setDefaultPaint(poorColor);
            lineRenderer.setDefaultPaint(Color.BLUE);
            lineRenderer.setDefaultToolTipGenerator(xyToolTipGenerator);
            if (normalSeries.getItemCount() != 0)
            {
                plots[metric].setDataset(4, allBarDataSet);
                plots[metric].setDataset(3, onlyBarDataSet);
            }

            plots[metric].setRenderer(4, dI);
            plots[metric].setRenderer(3, lineRenderer);
            plots[metric].setDataset(5, normalBarDataSet);
            plots[metric].setRenderer(5, renderer2);

            // lower poor and good ranges
            plots[metric].addRangeMarker(rwl, Layer.BACKGROUND);
            plots[metric].addRangeMarker(gwl, Layer.BACKGROUND);
            // upper poor and good ranges
            plots[metric].addRangeMarker(upperRwl, Layer.BACKGROUND);
            plots[metric].addRangeMarker(upperGwl, Layer.BACKGROUND);

            if (rwmrkr != null)
            {
                rwmrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                plots[metric].addRangeMarker(rwmrkr, Layer.BACKGROUND);
            }
            if (gwMrkr != null)
            {
                gwMrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                plots[metric].addRangeMarker(gwMrkr, Layer.BACKGROUND);
            }
            if (qmrkr != null)
            {
                qmrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                plots[metric].addRangeMarker(qmrkr, Layer.BACKGROUND);
            }
            if (qlMrkr != null)
            {
                qlMrkr.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                plots[metric].addRangeMarker(qlMrkr, Layer.BACKGROUND);
            }
            // The excellent band is added after every other marker, so it is painted over them
            // wherever they overlap.
            plots[metric].addRangeMarker(ql, Layer.BACKGROUND);

            // Renderer 0 and the y axis are set again so that the visibility switches below
            // address the bar series at index 0 and the line series at index 3.
            plots[metric].setRenderer(0, renderer);
            plots[metric].setRangeAxis(0, yAxis);
            // When both flags are false, none of these branches runs and visibility is left
            // unchanged.
            if (line && bar)
            {
                plots[metric].getRenderer(0).setSeriesVisible(0, true);
                plots[metric].getRenderer(3).setSeriesVisible(0, true);
            }
            else if (line)
            {
                plots[metric].getRenderer(0).setSeriesVisible(0, false);
                plots[metric].getRenderer(3).setSeriesVisible(0, true);
            }
            else if (bar)
            {
                plots[metric].getRenderer(3).setSeriesVisible(0, false);
                plots[metric].getRenderer(0).setSeriesVisible(0, true);
            }

            // Box-and-whisker companion plot holding a single item; its date axis is hidden
            // because the item sits at one x position.
            XYPlot tempPlot2 = new XYPlot();
            NumberAxis tempPlot2RangeAxis = new NumberAxis(null);
            ValueAxis temPlot2DomainAxis = new DateAxis(null);

            // creating dataset for box and whiskers.
            DefaultBoxAndWhiskerXYDataset dataset = new DefaultBoxAndWhiskerXYDataset("test");

            ArrayList<Double>array=new ArrayList<Double>();
            for (int i = 0; i < metricPlotValues.length; i++)
            {
				if(!Double.isNaN(metricPlotValues[i]))
				{
					array.add(metricPlotValues[i]);
				}
			}
            // Statistics come from the numeric samples only. The item is added, with the current
            // time as its x value, only when at least one numeric sample exists.
            BoxAndWhiskerItem item = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(array);
            if(array.size()!=0)
            {
            dataset.add(GregorianCalendar.getInstance(Locale.ENGLISH).getTime(), item);
            }
            // Dispatches on orientation like the base renderer, but a failure while drawing a
            // vertical item is logged as a fatal CGHException with code 1001 instead of being
            // thrown.
            XYBoxAndWhiskerRenderer renderer1 = new XYBoxAndWhiskerRenderer(){
                public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,ValueAxis rangeAxis, XYDataset dataset, int series, int item,	CrosshairState crosshairState, int pass){
                    PlotOrientation orientation = plot.getOrientation();
                    if (orientation == PlotOrientation.HORIZONTAL){
                        drawHorizontalItem(g2, dataArea, info, plot, domainAxis,rangeAxis, dataset, series, item, crosshairState,pass);
                    }
                    else if (orientation == PlotOrientation.VERTICAL){
                        try{
	                        drawVerticalItem(g2, dataArea, info, plot, domainAxis,rangeAxis, dataset, series, item, crosshairState,pass);
                        }catch(Exception e){
                        	objLogger.fatal( new CGHException(1001,e ));
                        }
                    }
                }

            };


            
            // The box tooltip reads the item's mean, median and quartiles back from the box
            // dataset.
            StandardXYToolTipGenerator xyToolTipGenerator2 =new StandardXYToolTipGenerator(){
                public String generateToolTip(XYDataset dataSet, int series, int item) {
                    BoxAndWhiskerItem item1=((DefaultBoxAndWhiskerXYDataset)dataSet).getItem(series,item);
                    String label="<html>";
                    label+="mean=" +item1.getMean();
                    label+="<br>median="+item1.getMedian();
                    label+="<br>First Quartile="+item1.getQ1();
                    label+="<br>Third Quartile="+item1.getQ3();
                    label+="</html>";
                    return label;
                }
            };


             
            renderer1.setDefaultToolTipGenerator(xyToolTipGenerator2);
            if(array.size() !=0){
            tempPlot2.setDataset( dataset);
            }

            tempPlot2.setRenderer(renderer1);
            tempPlot2.setRangeAxis(tempPlot2RangeAxis);
            tempPlot2.setDomainAxis( temPlot2DomainAxis);
            tempPlot2.getDomainAxis().setVisible(false);

            // Places the bar plot and the box plot side by side on the shared y axis. Before
            // layout, the override fixes the bar plot's range-axis width from the sample count: 30
            // for under 5 samples, 80 for under 10, and 100 otherwise, so 7 samples give 80.
            CombinedRangeXYPlot combineRangePlot = new CombinedRangeXYPlot(){
                @Override
                protected AxisSpace calculateAxisSpace(Graphics2D g2, Rectangle2D plotArea) {
                    XYPlot x=getSubplots().get(0);
                    int width=20;
                    // range axis width depends on the number of samples
					width = xAxisLabels.length < 5 ? 30 : (xAxisLabels.length < 10 ? 80 : 100);
					x.getRangeAxis().setFixedDimension(width);
                    return super.calculateAxisSpace(g2, plotArea);
                }
            };


            // Weights 6 and 1 give the bar plot six sevenths of the width and the box plot one
            // seventh.
            combineRangePlot.add(plots[metric],6);
            combineRangePlot.add(tempPlot2,1);
            combineRangePlot.setRangeAxis(0,yAxis);
            // A label angle of 2π is a full turn, so it replaces the π/2 set earlier and the label
            // is drawn as if unrotated.
            yAxis.setLabelAngle(Math.PI * 2.0);

            // The box takes the colour chosen at the top of the loop, which never equals a region
            // colour.
            renderer1.setBoxPaint(paint[paintCount]);

            charts[metric] = new JFreeChart(combineRangePlot);
            charts[metric].setTitle(yAxisLabel);
        }

         // Final Output
        finalNoOfMetrics=noOfMetrics;
        // Stacks the metric pairs vertically on one domain axis. The override fixes the height of
        // the last metric's sample axis to plotArea height / n + dd. Here n is the subplot count
        // and dd is 120, except that a single metric uses n 4 and dd 150. For example, three
        // metrics in 600 pixels give 600/3 + 120 = 320, and one metric in 400 pixels gives 400/4 +
        // 150 = 250.
        CombinedDomainXYPlot cDIV= new CombinedDomainXYPlot()
         {
        	
			private static final long serialVersionUID = 3184881126237871431L;
			private final int chartNoOfMetrics = finalNoOfMetrics;

		@Override
		protected AxisSpace calculateAxisSpace(java.awt.Graphics2D g2, Rectangle2D plotArea){
        	// Each plot copies the count when it is built, so a later call with a different metric
        	// count does not change the layout of charts built earlier.
        	if(chartNoOfMetrics >0){
	                //Getting all CombinedRangeXYPlot object...
	                java.util.List charts = getSubplots();
	                double dd = 0;
	                if(chartNoOfMetrics == 1){ dd = 150;}
	                else{ dd = 120;}
	               
					// The last subplot is the bottom metric, and its first subplot is the bar plot
					// that carries the slanted labels.
					CombinedRangeXYPlot rangePlot = ( CombinedRangeXYPlot ) charts.get(chartNoOfMetrics-1);
					
					org.jfree.chart.plot.XYPlot plot = rangePlot.getSubplots().get(0);
					double h = plotArea.getHeight();
					int y = chartNoOfMetrics > 1 ? charts.size() : 4;
					double width = ( h / y) + dd;
					   plot.getDomainAxis().setFixedDimension(width); //domain axis height...						
	       }
			return super.calculateAxisSpace( g2, plotArea );
		
		}};
		
		
			                
        // The bottom metric gets weight 2 and the others weight 1, so it receives twice the height
        // share of each plot above it.
        for (int i = 0; i < charts.length; i++)
        {
            if (i == (noOfMetrics - 1))
            {
                cDIV.add(charts[i].getXYPlot(), 2);
            }
            else
            {
                cDIV.add(charts[i].getXYPlot(), 1);
            }
        }
        // The combined domain axis is hidden; the bottom plot's own sample axis supplies the
        // labels.
        cDIV.getDomainAxis().setVisible(false);
        JFreeChart outPutChart = new JFreeChart(cDIV);
		
        return outPutChart;
    }
	
	/**
	 * Builds a grid of frequency histograms, one per metric, from the label, value and optional
	 * paint entries of the map. NaN samples are dropped before binning. Each chart gets a popup
	 * menu whose item lets the user re-bin it, and dialog is stored in topdialog as the parent for
	 * those prompts.
	 */
	public static CGHPanel createDistributionCurveChart(Map inputdata,CGHDialog dialog)
    {
			xAxisLabels = (String[]) inputdata.get(ChartUtil.X_AXIS_LABEL);

	        yAxisLabels = (String[]) inputdata.get(ChartUtil.Y_AXIS_LABEL);

	        values = (double[][]) inputdata.get(ChartUtil.VALUE);
	        
	        paint = (Color[]) inputdata.get(ChartUtil.PAINT);
	        topdialog=dialog;

	        if (null == paint)
	        {
	            paint = defaultPaint;
	        }
	        int noOfSamples = xAxisLabels.length;
	        int noOfMetrics = yAxisLabels.length;
	        
    		BasicStroke stroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	        int paintCount = -1;
	        Map<Integer, Object[]> charts=new HashMap<Integer, Object[]>();
	        for (int metric = 0; metric < noOfMetrics; metric++)
	        {
	            // Histogram colours cycle through paint without skipping any colour.
	            paintCount++;
	            if (paintCount == paint.length)
	                paintCount = 0;
	            // The numeric samples of this metric are copied into a primitive array, the form
	            // HistogramDataset takes.
	            ArrayList<Double>array=new ArrayList<Double>();
	            for (int sample = 0; sample < noOfSamples; sample++)
	            {
	            	double x=values[sample][metric];
	            	if(!Double.isNaN(x))
	            	{
	                array.add(x);
	            	}
	            }
	            double[] metricPlotValues=new double[array.size()];
	            int index=0;
	            for(Double d:array)
	            {
	            	metricPlotValues[index]=d;
	            	index++;
	            }

	            String yAxisLabel = yAxisLabels[metric];
	            
	            NumberAxis domainAxis=new NumberAxis(null);
	            domainAxis.setVisible(true);
	            // Frequencies are counts, so the range axis uses whole-number tick units.
	            ValueAxis rangeAxis = new NumberAxis(null);
	            ((NumberAxis) rangeAxis).setStandardTickUnits(NumberAxis.createIntegerTickUnits()); 
	            
	            double min=Double.MAX_VALUE;
	            double max=Double.MIN_VALUE;
	            for(int i=0;i<metricPlotValues.length;i++)
	            {
	            	min=Math.min(min, metricPlotValues[i]);
	            	max=Math.max(max, metricPlotValues[i]);
	            }
	            
	            HistogramDataset dataset = new HistogramDataset();
	            // The bin count defaults to 10 and is replaced by the FrequecyDistributionBin
	            // property when that parses as an int. A missing or non-numeric value is logged
	            // with its stack trace, and the default stays.
	            int bins=10;
	            try
	            {
	            	bins=Integer.parseInt(CGHUtil.getProperty("FrequecyDistributionBin"));
	            }
	            catch(Exception e2)
	            {
	            	StackTraceElement[] stackTraceElements=e2.getStackTrace();
	            	objLogger.fatal(e2.getMessage());
	            	for(int i=0;i<stackTraceElements.length;i++)
	            		objLogger.fatal(stackTraceElements[i].toString());
	            }
	            
	            
	            
	            XYPlot tempPlot=new XYPlot(dataset,domainAxis,rangeAxis,null);
	            XYBarRenderer hmls;
	            JFreeChart chart;
	            // flag records whether the histogram has data; the re-bin action is wired up only
	            // when it does.
	            boolean flag=false;
	            // With no numeric samples, the plot keeps an empty dataset but is styled the same
	            // way, so the grid still shows a titled, empty chart.
	            if(metricPlotValues.length!=0)
	            {
	            	flag=true;
		            dataset.addSeries("test", metricPlotValues, bins);
		            // FREQUENCY makes each bar's height the raw count of values in its bin.
		            dataset.setType(HistogramType.FREQUENCY);
		            hmls = new XYBarRenderer();
			    	hmls.setDefaultStroke(stroke);
		            hmls.setDefaultPaint(paint[paintCount]);
		            tempPlot.setRenderer(hmls);
		            hmls.setShadowVisible(false);
		
		            tempPlot.setOrientation(org.jfree.chart.plot.PlotOrientation.VERTICAL);
		            tempPlot.getDomainAxis().setVisible(true);
		            tempPlot.setDataset(0, dataset);
		            tempPlot.setRenderer(0, hmls);
		            tempPlot.setRangeAxis(0, rangeAxis);
		            tempPlot.setDomainAxis(0, domainAxis);
		            domainAxis.setAutoRange(true);
		            chart=new JFreeChart(tempPlot);
		            chart.removeLegend();
		            chart.setTitle(yAxisLabel);
            
	            }
	            else
	            {
	                hmls = new XYBarRenderer();
			    	hmls.setDefaultStroke(stroke);
		            hmls.setDefaultPaint(paint[paintCount]);
		            tempPlot.setRenderer(hmls);
		            tempPlot.setOrientation(org.jfree.chart.plot.PlotOrientation.VERTICAL);
		            tempPlot.getDomainAxis().setVisible(true);
		            tempPlot.setRenderer(0, hmls);
		            tempPlot.setRangeAxis(0, rangeAxis);
		            tempPlot.setDomainAxis(0, domainAxis);
		            domainAxis.setAutoRange(true);
		            chart=new JFreeChart(tempPlot);
		            chart.removeLegend();
		            chart.setTitle(yAxisLabel);
	            }
	            
	            // Each pass writes the current chart as a 200 by 200 JPEG to chart.jpg in the
	            // working directory, replacing the previous metric's image. An IOException is
	            // printed, and the method carries on.
	            try {
					ChartUtils.saveChartAsJPEG(new File("chart.jpg"), chart, 200, 200);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	            
	            // The chart, its plot, the values, the bin count and the data flag are kept under
	            // the metric index for the layout loop below.
	            Object data[]=new Object[5];
	            data[0]=chart;
	            data[1]=tempPlot;
	            data[2]=metricPlotValues;
	            data[3]=bins;
	            data[4]=flag;
	            charts.put(metric, data);
	        }
	        
	        CGHPanel panel=new CGHPanel();
	        panel.setLayout(new GridBagLayout());
	        // The column count is the ceiling of the square root of the metric count, and charts
	        // fill rows from left to right. For example, 5 metrics give 3 columns, placing metric
	        // 4 at column 1, row 1.
	        int cols=(int)Math.ceil(Math.sqrt(yAxisLabels.length));
	        for(int i=0;i<charts.size();i++)
	        {
	        	Object[] data=charts.get(i);
	        	JFreeChart chart=(JFreeChart) data[0];
	        	XYPlot tempPlot=(XYPlot)data[1];
	        	double[] metricPlotValues=(double[]) data[2];
	        	int bins=Integer.valueOf(""+data[3]);
	        	boolean flag=Boolean.valueOf(""+data[4]);
	        	ChartPanel chartPanel=new ChartPanel(chart);
	        	JPopupMenu popupMenu=new JPopupMenu();
	        	JMenuItem number=null;
	    		number = new JMenuItem(CGHMessages.getMessage(10070));
	    		if(flag){
	    			// The listener keeps the plot and the values so it can rebuild the histogram
	    			// in place; without data, the menu item is still shown but has no listener.
	    			number.addActionListener(new BinsActionListener(tempPlot, metricPlotValues, bins, topdialog));
	    		}
	    		popupMenu.add(number);
	        	chartPanel.setPopupMenu(popupMenu);
	        	if(i==0)
	        	{
	        		panel.setBackground(chartPanel.getBackground());
	        	}
	        	// A small preferred size, combined with equal GridBag weights of 1, lets the cells
	        	// divide the panel's space evenly.
	        	chartPanel.setPreferredSize(new Dimension(100,100));
	        	panel.add(chartPanel,new GridBagConstraints(i%cols, i/cols, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	        }
			return panel;
    }
	
	/**
	 * Draws each float[][] in data as one named x/y series on a line chart. linesVisible,
	 * shapesVisible and seriesColor must match data in length, and names needs at least as many
	 * entries, since it is indexed in step. Null or empty data, or a length mismatch, returns
	 * null. Series i takes the i-th line flag, the i-th shape flag (also used for filling) and the
	 * i-th colour.
	 */
	public static JFreeChart plotDistributionChart(String title, String XLabel, String YLabel, ArrayList<float[][]>data, ArrayList<String>names, ArrayList<Boolean>linesVisible, ArrayList<Boolean> shapesVisible, ArrayList<Color> seriesColor, StandardXYToolTipGenerator toolTipGenerator, boolean addLegend){
		if(data==null || data.isEmpty())
			return null;
		if(data.size()!=linesVisible.size()  || data.size()!=shapesVisible.size() || data.size()!=seriesColor.size())
			return null;
		
		NumberAxis domainAxis = new NumberAxis(null);
		domainAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
		domainAxis.setVisible(true);
		domainAxis.setLabel(XLabel);
		domainAxis.setMinorTickCount(2);
        NumberAxis rangeAxis = new NumberAxis(null);
        rangeAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
        rangeAxis.setVisible(true);
        rangeAxis.setLabel(YLabel);
		XYSeriesCollection dataSeries=new XYSeriesCollection();
		XYLineAndShapeRenderer renderer=new XYLineAndShapeRenderer();
		// i ties each series to its settings and to its index in the renderer.
		int i=0;
		for(float[][] icf : data){
			XYSeries xyCoordinates=getSeries(icf,names.get(i));
			Boolean lineVisible=linesVisible.get(i);
			Boolean shapeVisible=shapesVisible.get(i);
			Color lineColor=seriesColor.get(i);
			renderer.setSeriesLinesVisible(i, lineVisible);
			renderer.setSeriesShapesFilled(i, shapeVisible);
			renderer.setSeriesShapesVisible(i, shapeVisible);
			renderer.setSeriesPaint(i, lineColor);
			dataSeries.addSeries(xyCoordinates);
			i++;
		}
		
		
		// The factory builds the chart with the requested legend, tooltips and URLs; its renderer
		// and both axes are then replaced by the ones configured above.
		JFreeChart xychart=ChartFactory.createXYLineChart(title, XLabel, YLabel, dataSeries,org.jfree.chart.plot.PlotOrientation.VERTICAL, addLegend, true, true);
		xychart.setTitle(new TextTitle(title,new Font("SansSerif",Font.BOLD,11)));
		if(toolTipGenerator!=null)
			renderer.setDefaultToolTipGenerator(toolTipGenerator);
		XYPlot xyPojo=xychart.getXYPlot();
		// Swapping in renderer 0 after the chart exists applies the per-series line, shape and
		// colour settings made in the loop.
		xyPojo.setRenderer(0, renderer);
		xyPojo.setBackgroundPaint(new Color(240,240,240));
		xyPojo.setDomainGridlinePaint(Color.BLACK);
		xyPojo.setRangeGridlinePaint(Color.BLACK);
		xyPojo.setRangeAxis(0, rangeAxis);
		xyPojo.setDomainAxis(0, domainAxis);
		// With addLegend false there is no legend to place.
		LegendTitle legend=xychart.getLegend();
		if(legend!=null){
			legend.setPosition(RectangleEdge.TOP);
			legend.setMargin(2, 2, 2, 11);
			legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		}
		return xychart;
	}
	
	/**
	 * Turns rows of [x, y] pairs into a series, reading only the first two entries of each row, so
	 * every row needs at least two. Null data returns null, and a null name becomes the empty key.
	 * The series keeps the constructor's default sorting by x, so rows {2, 5} and {1, 3} come out
	 * as (1, 3) then (2, 5).
	 */
	public static XYSeries getSeries(float[][] data , String seriesName)
	{
		if(data==null)
			return null;
		XYSeries returnVal = new XYSeries(seriesName==null?"":seriesName);
 		for(float[] f : data)
 			returnVal.add(f[0], f[1]);
 		return returnVal;
	}

	/**
	 * Re-bins one histogram on demand, holding the plot, the numeric values and the current bin
	 * count. bin is updated after each accepted entry, so the next use of the menu starts from it.
	 */
	static class BinsActionListener implements ActionListener{
		XYPlot xyPlot;
		double data[];
		int bin;
		CGHDialog dlg;
		public BinsActionListener(XYPlot xyPlot, double data[], int bin, CGHDialog dlg){
			this.xyPlot=xyPlot;
			this.data=data;
			this.bin=bin;
			this.dlg=dlg;
		}
		/** The bin dialogs open over the chart's dialog; a chart in a frame (dlg null) has none. */
		private javax.swing.JDialog parent(){
			return dlg==null ? null : dlg.getDialogInstance();
		}
		@Override
		public void actionPerformed(ActionEvent e){
			boolean flag=true;
			int number=bin;

			while(flag){
				String value=CGHJOptionPane.showInputDialog(parent(), CGHMessages.getMessage(10071),Integer.toString(number));

				// Cancel returns null, ending the loop with the histogram unchanged.
				if(value==null)
					break;
				else if(value.trim().length()<1){
					CGHJOptionPane.showMessageDialog(parent(), CGHMessages.getMessage(10072));
				}
				else{
					try{
						int parsed=Integer.parseInt(value);
						if(parsed<=0){
							String[] inputs=new String[]{"1",Integer.toString(Integer.MAX_VALUE)};
							CGHJOptionPane.showMessageDialog(parent(), CGHMessages.getPattern(10074,inputs));
							continue;
						}
						bin=parsed;
						HistogramDataset dataset=new HistogramDataset();
						dataset.addSeries("test", data, bin);
						dataset.setType(HistogramType.FREQUENCY);
						// Only dataset 0 is replaced, so the renderer, axes and title stay as they
						// were while the plot shows the new bins.
						xyPlot.setDataset(0,dataset);
						flag=false;
					}
					catch (NumberFormatException e1) {
						try{
							String[] inputs=new String[]{"1",Integer.toString(Integer.MAX_VALUE)};
							CGHJOptionPane.showMessageDialog(parent(), CGHMessages.getPattern(10074,inputs));
							flag=true;
						}catch (NumberFormatException e2) {
							CGHJOptionPane.showMessageDialog(parent(),CGHMessages.getMessage(10073));
						}
					}
				}
			}

		}
	}
}
