/*
 * Holds one array's per-chromosome results with selection and processing flags. Its methods
 * flatten all chromosomes into single arrays in list order, with each chromosome's p entries
 * placed before its q entries.
 */
package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayResultData  implements Serializable {
	private String arrayID;
	private ArrayList<CHRResultData> chrResultDataList;
	private boolean isSelected;
	private boolean isMovAvgCalculated;
	private boolean isCentralizationApplied;
	
	public ArrayResultData(){
		chrResultDataList = new ArrayList<CHRResultData>();
	}

	/**
	 * A result built this way starts selected, with only the centralization flag taken from the
	 * caller.
	 */
	public ArrayResultData(boolean isCentralizationApplied){
		this();
		setCentralizationApplied(isCentralizationApplied);
		setSelected(true);
	}
	
	public String getArrayID() {
		return arrayID;
	}

	public void setArrayID(String arrayID) {
		this.arrayID=arrayID;
	}

	/**
	 * The raw return type lets callers add elements of any type without a compiler check.
	 */
	public ArrayList getChrResultDataList() {
		return chrResultDataList;
	}

	public void setChrResultDataList(ArrayList<CHRResultData> chrResultDataList) {
		this.chrResultDataList=chrResultDataList;
	}

	public void addCHRResult(CHRResultData cData){
		this.chrResultDataList.add(cData);
	}
	
	

	/**
	 * Each chromosome's lists must be initialised, because addAll throws NullPointerException on a
	 * null collection. For example, chromosome A with p=[a1] and q=[a2], followed by B with p=[]
	 * and q=[b1], gives [a1, a2, b1].
	 */
	public Object[] getMovAvgDataForArray() {
		Object[] result = null;
		ArrayList<Object> concatenation = new  ArrayList<Object>(); 
		for (int i =0; i<chrResultDataList.size(); i++) {
			CHRResultData data = chrResultDataList.get(i);
			concatenation.addAll(data.getPResult());
			concatenation.addAll(data.getQResult());
		}
		return concatenation.toArray();
	}
	
	
	/**
	 * Uses the same p-then-q order as getMovAvgDataForArray, so that entry i here can pair with
	 * entry i there when the p and q result lists match the position lists in length.
	 */
	public float[] getShortlistedPositionsForArray() {
		float[] shortListedPos = null;
		ArrayList<Integer> concatenation = new  ArrayList<Integer>(); 
		for (int i =0; i<chrResultDataList.size(); i++) {
			CHRResultData data = chrResultDataList.get(i);
			concatenation.addAll(data.getPPos());
			concatenation.addAll(data.getQPos());
		}
		shortListedPos = new float[concatenation.size()];
		for (int i = 0; i<concatenation.size(); i++) {
			// Each element is unboxed as an Integer and widened to float, so a position list
			// holding anything other than Integer throws ClassCastException here.
			shortListedPos[i] = concatenation.get(i);
		}
		return shortListedPos;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setMovAvgCalculated(boolean isMovAvgCalculated) {
		this.isMovAvgCalculated = isMovAvgCalculated;
	}

	public boolean isMovAvgCalculated() {
		return isMovAvgCalculated;
	}

	public void setCentralizationApplied(boolean isCentralizationApplied) {
		this.isCentralizationApplied = isCentralizationApplied;
	}

	public boolean isCentralizationApplied() {
		return isCentralizationApplied;
	}
}
