/*
 * Builds per-chromosome arrays from the y data that a subclass supplies through getYData and
 * getCHRCount. The all-chromosome methods call the per-index getter once for each index below
 * getCHRCount. getXData returns zero-filled float rows shaped like that index's y data.
 */
package com.telvizo.cgh.common;

public abstract class AbstractCustomisedData implements ICustomisedData{
    @Override
    public float[][][] getAllChrsXData() {
        float[][][] data = new float[getCHRCount()][][];
        int chrIndex = 0;
        for(float[][] array : data) {
            // The loop variable is ignored and serves only as a counter; chrIndex++ passes the
            // current index before incrementing, so slot 0 gets chromosome 0.
            data[chrIndex] = getXData(chrIndex++);
        }
        return data;
    }

    @Override
    public int[][][] getAllChrsYData() {
        int[][][] data = new int[getCHRCount()][][];
        int chrIndex = 0;
        for(int[][] array : data) {
            data[chrIndex] = getYData(chrIndex++);
        }
        return data;
    }

    @Override
    public float[][] getXData(int chrIndex) {
        int[][] yData = getYData(chrIndex);
        float[][] xData = new float[yData.length][];
        for(int sampleIndex = 0; sampleIndex < yData.length; sampleIndex++) {
            xData[sampleIndex] = new float[yData[sampleIndex].length];
        }
        return xData;
    }
}
