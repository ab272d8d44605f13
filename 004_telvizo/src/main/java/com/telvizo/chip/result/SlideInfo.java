/*
 * Holds one slide's summary figures (probe, segment and bound counts, DLR spread, r²) and an
 * ordered list of plot descriptors, mostly through plain getters and setters. calculateRsquared
 * goes through every chromosome name in the array's design and pulls normalized green and red
 * signals. It drops any pair where either value is negative or rejected by MathUtil.isBadNum, then
 * fits a LinearRegressionLine with greens as the first array and reds as the second. The r² it
 * returns is not stored; callers keep it with setRsquared. Plots enter only through addPlot, which
 * wraps the three strings in a PlotInfo.
 */
package com.telvizo.chip.result;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.MathUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SlideInfo {


    /**
     * Used only by calculateRsquared to debug-log the fitted intercept, slope and r².
     */
    private static Logger objLogger = Logger.getLogger(SlideInfo.class.getName());

    private String amadid;
    private String slideName;
    private int significantprobes;
    private long probeCnt;
    private long segmentCnt;
    private long boundGeneCnt;
    private long boundProbes;
    private float DLRSpread;
    private float Rsquared;

    /**
     * Starts empty. getPlots hands out this same list, so changes a caller makes to it change this
     * slide.
     */
    private ArrayList<PlotInfo> plots = new ArrayList<PlotInfo>();

    public SlideInfo() {
        super();
    }

    public String getAmadid() {
        return amadid;
    }

    public void setAmadid(String in_amadid) {
        amadid = in_amadid;
    }

    public String getSlideName() {
        return slideName;
    }

    public void setSlideName(String slidename) {
        this.slideName = slidename;
    }

    public long getSegmentCnt() {
        return segmentCnt;
    }

    public void setSegmentCnt(long segmentCnt) {
        this.segmentCnt = segmentCnt;
    }

    public float getDLRSpread() {
        return DLRSpread;
    }

    public void setDLRSpread(float spread) {
        DLRSpread = spread;
    }

    public float getRsquared() {
        return Rsquared;
    }

    public void setRsquared(float rsquared) {
        this.Rsquared = rsquared;
    }

    public void addPlot(String plotTitle, String legend, String plotFileName) {
        PlotInfo plotInfo = new PlotInfo(plotTitle, legend, plotFileName);
        plots.add(plotInfo);
    }

    public ArrayList<PlotInfo> getPlots() {
        return plots;
    }

    public int getSignificantprobes() {
        return significantprobes;
    }

    public void setSignificantprobes(int significantprobes) {
        this.significantprobes = significantprobes;
    }

    public long getBoundProbes() {
        return boundProbes;
    }

    public void setBoundProbes(long boundProbes) {
        this.boundProbes = boundProbes;
    }

    public long getProbeCnt() {
        return probeCnt;
    }

    public void setProbeCnt(long probeCnt) {
        this.probeCnt = probeCnt;
    }

    public long getBoundGeneCnt() {
        return boundGeneCnt;
    }

    public void setBoundGeneCnt(long boundGeneCnt) {
        this.boundGeneCnt = boundGeneCnt;
    }

    /**
     * Exceptions from reading the array propagate unchanged, and the Rsquared field is left
     * untouched.
     */
    public float calculateRsquared(IMicroArray array) throws CGHException, IncompleteImportException {

        float[][] results = getNonExculdedValues(array);

        // Both rows have the same length because pairs are kept or dropped together, so index i in
        // each row is one probe.
        LinearRegressionLine line = new LinearRegressionLine(results[0], results[1]);

        objLogger.debug(" yIntercept = " + line.getYintercept() + " slope = " + line.getSlope() + " r^2 = " + line.getRsquared());

        return line.getRsquared();

    }

    /**
     * Returns a 2×n array with row 0 holding greens and row 1 reds, where n is the number of kept
     * pairs; n may be zero if every pair is dropped.
     */
    private float[][] getNonExculdedValues(IMicroArray array) throws CGHException, IncompleteImportException {
        ArrayList<Float> greens = new ArrayList<Float>();
        ArrayList<Float> reds = new ArrayList<Float>();


        String[] chrs = array.getDesign().getChrNames();

        for (int i = 0; i < chrs.length; i++) {

            // Both calls pass the same arguments per chromosome so position j refers to the same
            // probe in each array. The loop walks the green length, so the red array must be at
            // least as long.
            float[] greenValues = array.getNormalizedGreenSignalValue(-1, false, chrs[i], true, true);
            float[] redValues = array.getNormalizedRedSignalValue(-1, false, chrs[i], true, true);

            for (int j = 0; j < greenValues.length; j++) {

                // Example: greens {1.2, -0.5, 3.0} and reds {1.1, 2.0, -1.0} keep only (1.2, 1.1),
                // since the second pair has a negative green and the third a negative red.
                if (!flagProbe(greenValues[j], redValues[j])) {
                    greens.add(greenValues[j]);
                    reds.add(redValues[j]);
                }
            }
        }
        // The Float lists are unboxed here into primitive rows.
        float[][] results = new float[2][greens.size()];

        for (int i = 0; i < greens.size(); i++) {
            results[0][i] = greens.get(i);
            results[1][i] = reds.get(i);
        }


        return results;
    }


    private ArrayList array2List(float[] green) {
        ArrayList<Float> greens = new ArrayList<Float>();

        for (int i = 0; i < green.length; i++) {
            greens.add(green[i]);
        }
        return greens;
    }

    /**
     * Returns true to exclude the pair. A value of exactly zero is kept, because only values below
     * zero fail the sign test.
     */
    private boolean flagProbe(float test, float control) {

        if (test < 0 || MathUtil.isBadNum(test) || control < 0 || MathUtil.isBadNum(control)) {
            return true;
        }
        return false;

    }


    /**
     * The constructor is package-private, so code outside this package gets instances only through
     * SlideInfo.addPlot.
     */
    public static class PlotInfo {

        private String plotTitle;
        private String legend;
        private String plotFileName;

        PlotInfo(String plotTitle, String legend, String plotFileName) {

            super();
            this.plotTitle = plotTitle;
            this.legend = legend;
            this.plotFileName = plotFileName;

        }

        public void setPlotFileName(String plotFileName) {
            this.plotFileName = plotFileName;
        }

        public String getPlotTitle() {
            return plotTitle;
        }

        public void setPlotTitle(String plotTitle) {
            this.plotTitle = plotTitle;
        }

        public String getLegend() {
            return legend;
        }

        public void setLegend(String legend) {
            this.legend = legend;
        }

        public String getPlotFileName() {
            return plotFileName;
        }

        /**
         * Sets the same field as setPlotFileName.
         */
        public void PlotFileName(String plotFileName) {
            this.plotFileName = plotFileName;
        }
    }

}
