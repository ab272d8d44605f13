/*
 * Per-chromosome record with centromere bounds, p and q result lists, their position lists, and
 * current-position and input-value lists. The no-argument constructor leaves every list null, so
 * init must be called before anything reads or appends to the lists.
 */
package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

public class CHRResultData implements Serializable {
	private String chr;
	private double centStart;
	private double centStop;
	/**
	 * The raw lists accept any element type. ArrayResultData reads pPos and qPos back as Integer,
	 * so those two lists must hold only Integers.
	 */
	private ArrayList qResult;
	private ArrayList pResult;
	private ArrayList qPos;
	private ArrayList pPos;
	private ArrayList currPos;
	private ArrayList inputValue;
	
	/**
	 * Leaves every list null and the centromere bounds at 0.0, so call init or the list setters
	 * first.
	 */
	public CHRResultData(){
		
	}


	/**
	 * Replaces every list with a new empty list, which discards any existing contents, and resets
	 * both centromere bounds to 0. The chromosome name is left unchanged.
	 */
	public void init() {
		setCentStart(0);
		setCentStop(0);
		setQResult(new ArrayList());
		setPResult(new ArrayList());
		setQPos(new ArrayList());
		setPPos(new ArrayList());
		setCurrPos(new ArrayList());
		setInputValue(new ArrayList());
	}


	public void setQResult(ArrayList qResult) {
		this.qResult=qResult;
	}

	public ArrayList getQResult() {
		return qResult;
	}

	public void setPResult(ArrayList pResult) {
		this.pResult=pResult;
	}

	public ArrayList getPResult() {
		return pResult;
	}

	public void setQPos(ArrayList qPos) {
		this.qPos=qPos;
	}

	public ArrayList getQPos() {
		return qPos;
	}
	
	public void setPPos(ArrayList pPos) {
		this.pPos=pPos;
	}

	public ArrayList getPPos() {
		return pPos;
	}

	public void setCentStart(double centStart) {
		this.centStart=centStart;
	}

	public double getCentStart() {
		return centStart;
	}

	public void setCentStop(double centStop) {
		this.centStop=centStop;
	}

	public double getCentStop() {
		return centStop;
	}


	public void setChr(String chr) {
		this.chr=chr;
	}


	public String getChr() {
		return chr;
	}

	public void setCurrPos(ArrayList currPos) {
		this.currPos=currPos;
	}

	public ArrayList getCurrPos() {
		return currPos;
	}


	public void setInputValue(ArrayList inputValue) {
		this.inputValue=inputValue;
	}


	public ArrayList getInputValue() {
		return inputValue;
	}

}
