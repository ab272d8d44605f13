package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is for saving the result data for an array. 
 *
 * 
 */
public class ArrayResultData implements Serializable{
	/**
	 * unique id of the arrays.
	 */
    private String arrayID;
    private boolean isSelected;
    /**
     * Flag indicating whether MovAvg has been calculated for all the genes of this array.
     */
    private boolean isMovAvgCalculated;
	/**
	 * Flag indicating whether centralization has been applied on this array. 
	 */
    private boolean isCentralizationApplied;  
    /**
     * List of CHRResultData objects for this array.
     */
    private ArrayList<CHRResultData> chrResultDataList = new ArrayList<CHRResultData>();
    /**
     * Constructor.
     */
    public ArrayResultData(){
        super();
    }
    /**
     * Constructor.
     * @param pIsCentralizationApplied flag indicating whether centralization has been applied on this array.
     */
    public ArrayResultData(boolean pIsCentralizationApplied){
    	// This constructor also marks the array as selected, while the no-argument constructor
    	// leaves it unselected.
    	this();
        setCentralizationApplied(pIsCentralizationApplied);
        setSelected(true);
    }
    /**
	 * @return Returns the arrayID.
	 */
	public String getArrayID() {
		return arrayID;
	}
	/**
	 * @param pArrayID The arrayID to set.
	 */
	public void setArrayID(String pArrayID) {
		this.arrayID = pArrayID;
	}
	/**
	 * @return Returns the chrResultDataList.
	 */
	public ArrayList getChrResultDataList() {
		// The live list is returned, so callers that change it change this array's results.
		return chrResultDataList;
	}
	/**
	 * @param pChrResultDataList The chrResultDataList to set.
	 */
	public void setChrResultDataList(ArrayList<CHRResultData> pChrResultDataList) {
		this.chrResultDataList = pChrResultDataList;
	}
    /**
     * Add the CHRResultData into the chrResultDataList.
     * @param pCHRResultData the CHRResultData to be added.
     */
    public void addCHRResult(CHRResultData pCHRResultData) {
        this.chrResultDataList.add(pCHRResultData);
    }
    /**
     * Get the MovAvg list for all the genes of this array.
     * @return movAvg Object array for the entire array.
     */
    public Object [] getMovAvgDataForArray(){
        ArrayList values = new ArrayList();
        Object movAvgArray[] = null;
        CHRResultData crd = null;
        for(int i = 0; i< this.chrResultDataList.size();i++){
            crd = chrResultDataList.get(i);
            // The P results come before the Q results for each chromosome, in list order, so the
            // moving averages line up with the positions from getShortlistedPositionsForArray.
            values.addAll(crd.getPResult());
            values.addAll(crd.getQResult());
        }
        movAvgArray = values.toArray();
        return movAvgArray;
    }
    /**
     * Get the positions of the short listed (analysed) genes of this array.
     * @return positions of all the analysed genes in this array.
     */
    public float[] getShortlistedPositionsForArray(){
        ArrayList positions = new ArrayList();
        float positionArray[] = null;
        CHRResultData crd = null;
        for(int i = 0; i< this.chrResultDataList.size();i++){
            crd = chrResultDataList.get(i);
            // Both position lists must hold Integer values, because the cast below throws
            // ClassCastException for any other type.
            positions.addAll(crd.getPPos());
            positions.addAll(crd.getQPos());
        }
        // Values are widened to float one by one, so a list of Integers 10 and 20 becomes {10.0f,
        // 20.0f}.
        positionArray = new float[positions.size()];
        for(int i = 0 ; i<positions.size();i++){
            positionArray[i] = ((Integer)positions.get(i)).floatValue();
        }
        return positionArray;
    }
    public void setSelected(boolean pSelected) {
        this.isSelected = pSelected;
    }
    public boolean isSelected() {
        return this.isSelected;
    }
    public void setMovAvgCalculated(boolean pMovAvgCalculated) {
        this.isMovAvgCalculated = pMovAvgCalculated;
    }
    public boolean isMovAvgCalculated() {
        return this.isMovAvgCalculated;
    }
    public void setCentralizationApplied(boolean pCentralizationApplied) {
        this.isCentralizationApplied = pCentralizationApplied;
    }
    public boolean isCentralizationApplied() {
        return this.isCentralizationApplied;
    }    
}
