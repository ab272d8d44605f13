/*
 * Holds one sample's log ratio values for a chromosome, with the start and stop positions they
 * span; the constructor keeps the given array reference as is.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

public class HeatMapDataObject {
    int chrNo;
    double startPos;
    double stopPos;
    int sample;
    double[] logRatioValues;            //log ratio values per single spot in this chrNo

    public HeatMapDataObject(int chrNo, double[] logRatioValues, int sample, double startPos, double stopPos) {
        this.chrNo = chrNo;
        this.logRatioValues = logRatioValues;
        this.sample = sample;
        this.startPos = startPos;
        this.stopPos = stopPos;
    }
}
