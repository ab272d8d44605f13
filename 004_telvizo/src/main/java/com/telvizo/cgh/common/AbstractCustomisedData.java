/*
 * Builds whole-genome arrays from the per-chromosome data that subclasses supply through
 * getCHRCount and getYData. Chromosomes are indexed from 0 to getCHRCount()-1, with one slot
 * filled per chromosome. Unless a subclass overrides getXData, the X data is a zero-filled float
 * array shaped exactly like the Y data.
 */
package com.telvizo.cgh.common;

/**
 * Customised data. Required for creating arbitrary data set.
 *
 *
 */
public abstract class AbstractCustomisedData implements ICustomisedData {
    /* (non-Javadoc)
	 * @see com.telvizo.cgh.common.ICustomisedData#getAllChrsXData()
	 */
    @Override
    public float[][][] getAllChrsXData(){
        float allCHRsXData[][][] = new float[getCHRCount()][][];
        for(int chrNo = 0; chrNo < allCHRsXData.length; chrNo++){
            allCHRsXData[chrNo] = this.getXData(chrNo);
        }
        return allCHRsXData;
    }
    /* (non-Javadoc)
	 * @see com.telvizo.cgh.common.ICustomisedData#getAllChrsYData()
	 */
    @Override
    public int[][][] getAllChrsYData(){
        int allCHRsYData[][][] = new int[getCHRCount()][][];
        for(int chrNo = 0; chrNo < allCHRsYData.length; chrNo++){
            allCHRsYData[chrNo] = getYData(chrNo);
        }
        return allCHRsYData;
    }
    /* (non-Javadoc)
	 * @see com.telvizo.cgh.common.ICustomisedData#getXData(int)
	 */
    @Override
    public float[][] getXData(int chrNo){
        int yData[][] = getYData(chrNo);
        float xData[][] = new float[yData.length][];
        for(int i =0;i<yData.length;i++){
            int innerYData[] = yData[i];
            // Each X row gets the length of its Y row, so Y rows of lengths 3 and 5 give X rows of
            // 3 and 5 zeros.
            xData[i] = new float[innerYData.length];
        }
        return xData;
    }
    
}
