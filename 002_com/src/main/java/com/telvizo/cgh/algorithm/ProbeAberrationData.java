/*
 * Holds one probe's aberration-calculation values (filter flag, aberration value, input, start
 * position, absolute index, normalized value and p-value) behind plain accessors, with a natural
 * order by aberration value.
 */
package com.telvizo.cgh.algorithm;

import java.io.Serializable;

public class ProbeAberrationData implements Comparable, Serializable {


    private boolean filterFlag;
    private double aberrationResult;
    private double inputValue;
    private long startPos;
    private long absoluteIndex;
    private double normalizedData;
    private double pValue;


    /**
     * Orders by aberration value descending, so a sort gives 2.5 before 1.0 before -3.0.
     * Double.compare ranks NaN highest, so NaN values sort first. An argument that is not a
     * ProbeAberrationData throws ClassCastException.
     */
    public int compareTo(Object o) {
        ProbeAberrationData object = (ProbeAberrationData) o;
        return -1 * Double.compare(this.getAberrationResult(), object.getAberrationResult());
    }

    /**
     * Emits only start position, aberration value, filter flag and normalized value,
     * tab-separated; input value, absolute index and p-value are left out.
     */
    public String toString() {
        StringBuilder description = new StringBuilder();
        description.append(this.getStartPos());
        description.append("\t");
        description.append(this.getAberrationResult());
        description.append("\t");
        description.append(this.isFilterFlag());
        description.append("\t");
        description.append(this.getNormalizedData());
        return description.toString();
    }

    public void setFilterFlag(boolean filterFlag) {
        this.filterFlag = filterFlag;
    }

    public boolean isFilterFlag() {

        return this.filterFlag;
    }

    public void setAberrationResult(double value) {
        this.aberrationResult = value;
    }

    public double getAberrationResult() {
        return this.aberrationResult;
    }

    public void setInputValue(double data) {
        this.inputValue = data;
    }

    public double getInputValue() {
        return this.inputValue;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getStartPos() {
        return this.startPos;
    }

    public void setAbsoluteIndex(long absoluteIndex) {
        this.absoluteIndex = absoluteIndex;
    }

    public long getAbsoluteIndex() {
        return this.absoluteIndex;
    }

    public void setNormalizedData(double the_normalized_data) {
        this.normalizedData = the_normalized_data;
    }

    public double getNormalizedData() {
        return this.normalizedData;
    }
    
    public void setPValue(double the_p_value) {
    	this.pValue = the_p_value;
    }
    
    public double getPValue() {
    	return this.pValue;
    }

}
