/*
 * Holds one interval of a loop design report: a chromosome number, start and stop positions,
 * cytoband, type, mean LR, overlap and sample type. All values are set once through the
 * constructor and read only through getters, with no setters.
 */
package com.telvizo.cgh.ui.components.dialogs.loopdesign;

/**
 * Class representing an interval of loop design report.
 *
 */
public class LoopDesignInterval {

    private int chr;
    private int start;
    private int stop;
    private String cytoband;

    private String type;
    private double meanLR;
    private double overlap;
    private String sampleType;

    /**
     * No argument is checked, so start may exceed stop and the strings may be null. Each getter
     * returns its value exactly as it was passed in.
     */
    public LoopDesignInterval(int chr, int start, int stop, String cytoband, String type, double meanLR,
            double overlap, String sampleType) {
        this.chr = chr;
        this.start = start;
        this.stop = stop;
        this.cytoband = cytoband;

        this.type = type;
        this.meanLR = meanLR;
        this.overlap = overlap;
        this.sampleType = sampleType;

    }

    public int getChr() {
        return chr;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public String getCytoband() {
        return cytoband;
    }

    public String getType() {
        return type;
    }

    public double getMeanLR() {
        return meanLR;
    }

    public double getOverlap() {
        return overlap;
    }

    public String getSampleType() {
        return sampleType;
    }
}
