package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * This class extends the base class and shows the intervals in a particular color based on their
 * aberration type
 */
public class EnrichedIntervalPlot extends GenomicPlot {
    private static Logger objLogger = Logger.getLogger(EnrichedIntervalPlot.class.getName());
    private RangeAndColor[] colorRange = new RangeAndColor[0];
    private GenomicLocation[] genomicLocationList;
    private Color amplificationColor = Color.RED;
    private Color deletionColor = Color.green;
    private int yAxisSteps = 10;
    private EnrichedIntervalDataObject[] data;
    private boolean showHorizLines = true;
    private String[] yStepNames = null;
    private boolean newDataArrived;
    private boolean isLabelsVisible = true;
    private boolean entireGenomeModeActivated = false;

    public EnrichedIntervalPlot(JScrollPane scroll, JDialog dialog) {
        super(scroll, dialog);
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXTitle()
     */
    String getXTitle() {
        return "Genomic Location";
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYTitle()
     */
    String getYTitle() {
        return "Samples";
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYAxisSteps()
     */
    int getYAxisSteps() {
        return yAxisSteps;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getGenomicLocationList()
     */
    GenomicLocation[] getGenomicLocationList() {
        return genomicLocationList;
    }

    public void setXAxisInfo(GenomicLocation[] genomicLocationList) {
        this.newDataArrived = true;
        this.genomicLocationList = genomicLocationList;
    }

    public void setYAxisInfo(int yAxisSteps) {
        this.yAxisSteps = yAxisSteps;
    }

    public void setData(EnrichedIntervalDataObject[] data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawPlot(java.awt.Graphics2D)
     */
    void drawPlot(Graphics2D g2) {
        super.drawPlot(g2);
        renderDataPoints(g2);
    }

    /**
     * Draws the color range legend.
     * @param g2 the graphics context
     */
    private void drawLegend(Graphics2D g2) {
        int fudge = -1;
        // Reads colorRange[0] and colorRange[1], so this needs at least two ranges; the default
        // empty array would throw here.
        g2.setPaint(new GradientPaint(10 + fudge, 2 + fudge, getColorGradient(colorRange[0].min), 10 + fudge + 40 + fudge, 2 + fudge,
                getColorGradient(colorRange[0].max)));
        g2.fillRect(10 + fudge, 2 + fudge, 40 + fudge, 3 + fudge);

        // The 0.001 bump moves the start into range 1 where it meets range 0's max, so the
        // gradient starts from range 1's color.
        g2.setPaint(new GradientPaint(50 + fudge, 2 + fudge, getColorGradient(colorRange[1].min + 0.001), 50 + fudge + 40 + fudge, 2 + fudge,
                getColorGradient(colorRange[1].max)));
        g2.fillRect(50 + fudge, 2 + fudge, 40 + fudge, 4 + fudge);

        g2.setColor(Color.black);
        g2.drawLine(10 + fudge, 1 + fudge, 10 + fudge, 6 + fudge);
        g2.drawLine(50 + fudge, 1 + fudge, 50 + fudge, 6 + fudge);
        g2.drawLine(90 + fudge, 1 + fudge, 90 + fudge, 6 + fudge);

        // Cuts the text of each value to its first 3 or 4 characters; a shorter string, such as
        // "0.0" for the 4-character cut, throws.
        String minValue = Double.toString(colorRange[0].min).substring(0, 4);
        String minMaxValue = Double.toString(colorRange[0].max).substring(0, 3);
        String maxMinValue = Double.toString(colorRange[1].max).substring(0, 3);

        g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
        g2.drawString(minValue, 10 + fudge, 14 + fudge);
        g2.drawString(minMaxValue, 50 + fudge, 14 + fudge);
        g2.drawString(maxMinValue, 90 + fudge, 14 + fudge);
    }

    /**
     * Draws all intervals of the data set.
     * @param g2 the graphics context
     */
    private void renderDataPoints(Graphics2D g2) {
        if (data == null) {
            return;
        }
        for (int idx = 0; idx < data.length; idx++) {
            EnrichedIntervalDataObject interval = data[idx];
            GenomicStep step = getGenomicStepforChr(interval.chrNo);
            if (null == step) {
                continue;
            }
            // Intervals that reach the centromere are skipped.
            if (isOverlappingCentromere(interval.chrNo, interval.startPos, interval.stopPos)) {
                // do not draw intervals which touch or overlap the centromere
                continue;
            }
            plotInterval(interval, step, g2);

        }

    }

    /**
     * Draws a single interval.
     * @param interval the interval to draw
     * @param step the genomic step of the interval's chromosome
     * @param g2 the graphics context
     */
    private void plotInterval(EnrichedIntervalDataObject interval, GenomicStep step, Graphics2D g2) {
        Point loc = new Point();
        double rectHeight = 0;
        int maxChrPos = getChromosomeMaxPos(interval.chrNo);
        // avoid intervals crossing off beyond the edge of the plot
        if (interval.stopPos > maxChrPos) {
            // Changes the caller's data object in place; if the chromosome is not in the list,
            // maxChrPos is -1 and every stop gets clamped to -1.
            interval.stopPos = maxChrPos;
        }

        double startLen = step.chrStartInPixels;
        double bodyLen1 = interval.startPos * getXScale();
        // The interval's width in pixels, e.g. start 1,000,000 and stop 3,000,000 at 0.0001
        // px/base gives 100 to 300, so 200 pixels.
        double bodyLen2 = interval.stopPos * getXScale() - bodyLen1;
        double xAxisLen = startLen + bodyLen1;

        // Samples go up from the origin, each one yScale pixels higher.
        loc.y = (int) (getOrigin().y - interval.sample * getYScale());
        loc.x = (int) xAxisLen;
        plotRectangle(g2, loc, bodyLen2, getYScale(), interval.aberrationType);

    }

    /**
     * @param chrNo the chromosome number
     * @return the stop position of the chromosome, or -1 if it is not in the list
     */
    private int getChromosomeMaxPos(int chrNo) {
        GenomicLocation[] genomicLoc = getGenomicLocationList();
        for (int idx = 0; idx < genomicLoc.length; idx++) {
            GenomicLocation loc = genomicLoc[idx];
            if (loc.chrNo == chrNo) {
                return loc.stopPos;
            }
        }

        return -1;
    }

    /**
     * @param g2 the graphics context
     * @param location the upper left corner of the rectangle
     * @param length the width of the rectangle
     * @param height the height of the rectangle
     * @param aberrationType 0 for amplification, otherwise deletion
     */
    private void plotRectangle(Graphics2D g2, Point location, double length, double height, int aberrationType) {
        if (0 == aberrationType)
        {
        	g2.setColor(amplificationColor);
        }
        else 
        {
        	g2.setColor(deletionColor);
        }
        // Shifts one pixel right, presumably to clear the axis line; fillRect truncates the width
        // to whole pixels, so bars under one pixel vanish.
        location.x += 1;
        g2.fillRect(location.x, location.y, (int)length, (int)height);
    }

    /**
     * @param avg the value to look up
     * @return the color of the range containing the value, or the background color
     */
    private Color getColorGradient(double avg) {
        for (int idx = 0; idx < colorRange.length; idx++) {
            if (avg >= colorRange[idx].min && avg <= colorRange[idx].max) {
                Color c1 = colorRange[idx].color;
                // Alpha rises linearly across the range, from transparent at min to opaque at max;
                // a range with min equal to max divides by zero.
                int alpha = (int) (255 * (avg - colorRange[idx].min) / (colorRange[idx].max - colorRange[idx].min));
                Color c2 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), alpha);
                return c2;
            }
        }
        Color c3 = this.getBackground();
        return c3;

    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXScale()
     */
    public double getXScale() {
        // Assumes totalGenomicLocations is nonzero and of floating type, otherwise the division
        // truncates or fails.
        double xScale = getXAxisLength() / totalGenomicLocations;
        return xScale;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYScale()
     */
    public double getYScale() {
        return getYAxisLength() / yAxisSteps;
    }

    public void setHorizontalLinesVisible(boolean b) {
        showHorizLines = b;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#isHorizontalLinesVisible()
     */
    boolean isHorizontalLinesVisible() {
        return showHorizLines;
    }

    public void setYStepNames(String[] ySteps) {
        this.yStepNames = ySteps;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYStepNames()
     */
    protected String[] getYStepNames() {
        return yStepNames;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#imageRecreationRequired()
     */
    public boolean imageRecreationRequired() {
        if (!super.imageRecreationRequired() && !newDataArrived) {
            return false;
        }
        // set the flag to indicate that the data has been displayed
        newDataArrived = false;
        return true;
    }

    /**
     * This method overrides the default implementation in {@link GenomicPlot#getYForTooltip()}. In our case the y position is
     * the actual sample name. Since the components handle this in a generic way and treats the sample as a double,
     * they actually send us the index of the yValues array corresponding to the actual sample.
     */
    public String getYForTooltip() {
        String yValue = super.getYForTooltip();
        try {
            // The tooltip y is a sample index sent as a double; it is truncated and mapped to the
            // sample name, or the raw text is returned if it is out of range.
            int tooltipIndex = (int) Double.parseDouble(yValue);
            String[] yStepStrings = getYStepNames();
            if (yStepStrings == null || yStepStrings.length <= tooltipIndex || tooltipIndex < 0) {
                return yValue;
            }

            return yStepStrings[tooltipIndex];
        } catch (NumberFormatException e) {
            objLogger.fatal(new CGHException(1001, e).toString());
        }
        return yValue;
    }

    /**
     * @return true to indicate that labels are to be displayed with this plot. False otherwise
     */
    public boolean isLabelsVisible() {
        return isLabelsVisible;
    }

    /**
     * Set to inform the UI that the labels should be displayed
     * @param b true if the labels should be displayed
     */
    public void setLabelsVisible(boolean b) {
        isLabelsVisible = b;
        // if labels are not visible, then the label region is not needed
        if (!b) {
            // the 18 has been added to offset the label region
            this.setMaxHorizontalInset(18);
        }
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#isEntireGenomeVisible()
     */
    public boolean isEntireGenomeVisible() {
        return entireGenomeModeActivated;
    }

    public void setEntireGenomeVisible(boolean b) {
        entireGenomeModeActivated = b;

    }

    public RangeAndColor[] getColorRange() {
        return colorRange;
    }

    public void setColorRange(RangeAndColor[] colorRange) {
        this.colorRange = colorRange;
    }
}
