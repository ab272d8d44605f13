/*
 * Stores whole datasets in the order given and slices one chromosome out of each for getYData.
 */
package com.telvizo.cgh.common;

import java.util.ArrayList;

public class CustomisedData extends AbstractCustomisedData {

    /**
     * Each element is one dataset, indexed first by chromosome and then by value.
     */
    private ArrayList<int[][]> yData = new ArrayList<int[][]>();

    public void setData(int[][][] data){
        yData.clear();
        for(int i = 0; i < data.length; i++)  {
            yData.add(data[i]);
        }
    }

    public void clearData() {
        yData.clear();
    }


    @Override
    public int getCHRCount() {
        return 0;
    }

    @Override
    public int[][] getYData(int chrIndex) {
        int[][] probeData = new int[yData.size()][];
        int index = 0;
        for (int[][] array : yData) {
            // Takes row chrIndex from every dataset, so three stored datasets give a three-row
            // result. An index outside any dataset's range throws ArrayIndexOutOfBoundsException.
            probeData[index++] = array[chrIndex];
        }
        return probeData;
    }
}
