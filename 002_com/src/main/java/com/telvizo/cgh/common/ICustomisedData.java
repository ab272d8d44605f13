package com.telvizo.cgh.common;

/**
 * Contract for per-chromosome integer y data and matching float x data, for single chromosomes or
 * all of them.
 */
public interface ICustomisedData {
    public int getCHRCount();
    public int[][] getYData(int chrIndex);
    public float[][] getXData(int chrIndex);
    public int[][][] getAllChrsYData();
    public float[][][] getAllChrsXData();
}
