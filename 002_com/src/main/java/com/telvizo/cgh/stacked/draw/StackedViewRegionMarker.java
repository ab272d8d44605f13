/*
 * Builds chart region markers for intervals in the stacked view, with a fill chosen from
 * suppression and display mode, a special outline for suppressed intervals and an optional label
 * showing the mean. Each marker overrides draw so that an interval thinner than a few pixels is
 * widened in place just for painting and then restored. getMarker is the entry point, and
 * getFillPattern supplies the paint once when the marker is created.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker.MSTIntervalRegionMarker;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.style.StripePaint;
import com.jidesoft.range.NumericRange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StackedViewRegionMarker {

    /**
     * US symbols keep a dot as the decimal separator whatever the default locale; at most three
     * decimals, so 0.12345 prints as "0.123".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
    /**
     * Read once at class load; when true, suppressed intervals use the caller's color as outline
     * instead of the shared suppressed outline color.
     */
    private static boolean useColorCodingForSupressedInterval = CGHUtil.getProperty("USE_COLOR_CODING_FOR_SUPPRESSED_INTERVAL", false);

    /**
     * Creates a region marker for the interval that is drawn at least a few pixels wide and high.
     */
    public MSTIntervalRegionMarker getMarker(final Chart chart, double x1, double y1,final double x2,
            final double y2, final MSTInterval line, final boolean isStacked, 
            String displayMode, Color color, boolean shouldDrawLabel) { 
        boolean supressed = line.isSupressed();
        
        // The fill is fixed at creation; later redraws do not recompute it.
        Paint style = getFillPattern(supressed, displayMode, color);
        MSTIntervalRegionMarker intervalRegionMarker = new MSTIntervalRegionMarker(chart, x1, y1, x2, y2, style, line) {

            @Override
            public void draw(final Graphics g) {
                // Axis spans are read on every draw, so the minimum size follows the current zoom.
                double xRangeMin = chart.getXAxis().minimum();
                double xRangeMax  = chart.getXAxis().maximum();
                double xRange = xRangeMax - xRangeMin;
                double yRangeMin = chart.getYAxis().minimum();
                double yRangeMax    =   chart.getYAxis().maximum();
                double yRange = yRangeMax - yRangeMin;
                
                NumericRange currentInterval;
                // The bounds are saved before any widening so the finally block can put them back.
                final double origXMin = getXInterval().getMin(), origXMax = getXInterval().getMax();
                final double origYMin = getYInterval().getMin(), origYMax = getYInterval().getMax();
                // factor is the minimum size in pixels, turned into data units as axis span times
                // factor over chart size: a 1,000,000-unit x span over 500 pixels with factor 3
                // gives 6000 units.
                double realRange, pixel, factor = isStacked ? 1.5 : 3;    //1.5 pixels when stacked, 3 otherwise
                double targetRangePrime, targetRangeSecond;
                // In stacked mode the height grows upward from max and the width uses the
                // sign-aware widening; unstacked mode swaps these roles.
                if (isStacked) {
                	currentInterval = getYInterval(); 
                	realRange = yRange;                	
                	pixel = chart.getHeight();
                 	targetRangePrime    =   currentInterval.getMax();
                 	targetRangeSecond   =   realRange * factor / pixel;
                 	// Raising max by the shortfall makes the size exactly the target: min 2, max
                 	// 2.1 and target 0.5 give max 2.5.
                 	if(targetRangeSecond > (targetRangePrime - currentInterval.getMin())){
                 		currentInterval.setMax( targetRangePrime + (targetRangeSecond - (targetRangePrime - currentInterval.getMin())) );
                 	}                 	
                    currentInterval = getXInterval(); // select now what is .set() below
                    realRange = xRange;
                    pixel = chart.getWidth();
                    targetRangePrime    =   currentInterval.getMax();
                    targetRangeSecond   =   realRange * factor / pixel;
                    if(targetRangeSecond > (targetRangePrime - currentInterval.getMin())){
                         // an interval with non-zero bounds is widened from its own edge
                         boolean nonZeroBounds = (getXInterval().minimum() != 0.0 && getXInterval().maximum() != 0.0);
	                    // If either bound is zero the interval is rebuilt from zero: a negative
	                    // min becomes minus the target, otherwise max becomes the target, e.g.
	                    // 0..0.001 with target 0.05 becomes 0..0.05. With both bounds non-zero, a
	                    // negative min moves to max minus the target, otherwise max moves to min
	                    // plus the target.
	                    if(currentInterval.getMin() < 0 ){
	                        currentInterval.setMin( nonZeroBounds ? (currentInterval.getMax() - targetRangeSecond) : -targetRangeSecond);
	                    }else{
	                        currentInterval.setMax( nonZeroBounds ? (currentInterval.getMin() + targetRangeSecond) : targetRangeSecond);
	                    }
                    }
                } else {
                    currentInterval = getXInterval();

                    realRange = xRange;
                    pixel = chart.getWidth();
                    targetRangePrime = currentInterval.getMax();
                    targetRangeSecond = realRange * factor / pixel;
                    if (targetRangeSecond > (targetRangePrime - currentInterval.getMin())) {
                        currentInterval.setMax(targetRangePrime + (targetRangeSecond - (targetRangePrime - currentInterval.getMin())));
                    }
                    currentInterval = getYInterval();
                    realRange = yRange;
                    pixel = chart.getHeight();
                    targetRangePrime = currentInterval.getMax();
                    targetRangeSecond = realRange * factor / pixel;
                    if (targetRangeSecond > (targetRangePrime - currentInterval.getMin())) {
                        // an interval with non-zero bounds is widened from its own edge
                        boolean nonZeroBounds = (getYInterval().minimum() != 0.0 && getYInterval().maximum() != 0.0);
                        // The same sign-aware widening as the stacked x case, applied to the y
                        // interval.
                        if (currentInterval.getMin() < 0) {
                            currentInterval.setMin(nonZeroBounds ? (currentInterval.getMax() - targetRangeSecond) : -targetRangeSecond);
                        } else {
                            currentInterval.setMax(nonZeroBounds ? (currentInterval.getMin() + targetRangeSecond) : targetRangeSecond);
                        }
                    }
                }
                // The intervals are changed in place for painting and restored afterwards, so the
                // enlargement does not persist on the marker between draws.
                try {
                    super.draw(g);
                } finally {
                    getXInterval().setMin(origXMin);
                    getXInterval().setMax(origXMax);
                    getYInterval().setMin(origYMin);
                    getYInterval().setMax(origYMax);
                }
            }
        };

        if (supressed) {
            // Suppressed intervals get the suppressed-interval stroke whatever the fill.
            intervalRegionMarker.setOutlineStroke(MultiSampleUtil.basicStrokeForSuppressedIntervals);
            if (useColorCodingForSupressedInterval) {
                intervalRegionMarker.setOutlineColor(color);
            } else {
                intervalRegionMarker.setOutlineColor(MultiSampleUtil.outlineColorForSuppressedIntervals);
            }
        }

        if (shouldDrawLabel) {
            // The label text is line.mean formatted by DECIMAL_FORMAT.
            double valMedian = line.mean;
            intervalRegionMarker.setLabel("" + DECIMAL_FORMAT.format(valMedian));
            // LOH intervals get a dark gray label and every other type a white one; type must be
            // non-null.
            if (line.type.equals("LOH")) {
                intervalRegionMarker.setLabelColor(Color.DARK_GRAY);
            } else {
                intervalRegionMarker.setLabelColor(Color.WHITE);
            }
            intervalRegionMarker.setLabelFont(StackedFrameProperties.RENDERFONT_2);
        }

        return intervalRegionMarker;
    }
    
    private Paint getFillPattern(boolean supressed, String type, Color color){
        Paint style = null;
        // Suppression overrides the display mode. Two mode messages fill solid with the given
        // color, a third gives StripePaint(45, 5) in that color, and any other mode uses the
        // transparent color so only the outline shows; type must be non-null unless the interval
        // is suppressed.
        if (supressed) {
            style = MultiSampleUtil.getStyleForSuppressedIntervals(true);
        } else if (type.equals(CGHMessages.getMessage(6255)) || type.equals(CGHMessages.getMessage(6252))) {
            style = color;
        } else if (type.equals(CGHMessages.getMessage(6257))) {
            style = new StripePaint(45, 5);
            ((StripePaint) style).setForeground(color);
        } else {
            style = MultiSampleUtil.transparentColor;
        }
        
        return style;
    }
    
}
