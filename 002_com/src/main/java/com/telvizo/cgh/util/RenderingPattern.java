/*
 * Holds seven pattern strings for a profile chart behind plain getters and setters. It is
 * Serializable, and every field is a String, so its whole state can be written out and read back
 * as one object. Only the green and red intensity getters fall back to a default of "+ sign" when
 * their field is null; every other getter returns null until its setter has been called.
 */
package com.telvizo.cgh.util;

import java.io.Serializable;

/**
 * To hold rendering pattern for profile chart.
 * This object will be saved in file and re-visited for further usage
 */
public class RenderingPattern implements Serializable {
    /**
     * All seven fields start as null and change only through their setters.
     */
    private String scatterPlotPattern;
    private String movingAveragePattern;
    private String aberrationPattern;
    private String greenIntensityPattern;
    private String redIntensityPattern;
    private String ascnPattern;
    private String lohPattern;

    public String getAberrationPattern() {
        return aberrationPattern;
    }

    public void setAberrationPattern(String aberrationPattern) {
        this.aberrationPattern = aberrationPattern;
    }

    public String getMovingAveragePattern() {
        return movingAveragePattern;
    }

    public void setMovingAveragePattern(String movingAveragePattern) {
        this.movingAveragePattern = movingAveragePattern;
    }

    public String getScatterPlotPattern() {
        return scatterPlotPattern;
    }

    public void setScatterPlotPattern(String scatterPlotPattern) {
        this.scatterPlotPattern = scatterPlotPattern;
    }

    /**
     * While the field is null this returns "+ sign", so callers never receive null here.
     */
    public String getGreenIntensityPattern() {
        if(greenIntensityPattern== null)
            return "+ sign";
        else
            return greenIntensityPattern;
    }

    /**
     * Passing null is accepted and makes the getter return the "+ sign" default again.
     */
    public void setGreenIntensityPattern(String greenIntensityPattern) {
        this.greenIntensityPattern = greenIntensityPattern;
    }

    public String getRedIntensityPattern() {
        if(redIntensityPattern== null)
            return "+ sign";
        else
            return redIntensityPattern;
     }

    public void setRedIntensityPattern(String redIntensityPattern) {
        this.redIntensityPattern = redIntensityPattern;
    }

    public String getAscnPattern() {
        return ascnPattern;
    }

    public void setAscnPattern(String ascnPattern) {
        this.ascnPattern = ascnPattern;
    }

    public String getLohPattern() {
        return lohPattern;
    }

    public void setLohPattern(String lohPattern) {
        this.lohPattern = lohPattern;
    }
}
