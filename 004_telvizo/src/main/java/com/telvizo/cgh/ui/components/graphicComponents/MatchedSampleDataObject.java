package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;

public class MatchedSampleDataObject {

	String val;
	MicroArrayInfo cgh, exp;
	boolean isMatching = false;

	public MatchedSampleDataObject(String val, MicroArrayInfo cgh, MicroArrayInfo exp, boolean isMatching) {
		super();		
		this.val = val;
		this.cgh = cgh;
		this.exp = exp;
		this.isMatching = isMatching;
	}

	/**
	 * @return the cgh array id
	 */
	public String getcghID() {
		// Returns an empty string, not null, when there is no CGH array; the other name and id
		// getters follow the same rule.
		if (cgh == null)
			return "";
		return cgh.getArray().getId();
	}

	/**
	 * @return the exp array id
	 */
	public String getexpID() {
		if (exp == null)
			return "";
		return exp.getArray().getId();
	}

	/**
	 * @return the isMatching
	 */
	public boolean isMatching() {
		return isMatching;
	}

	/**
	 * @param isMatching the isMatching to set
	 */
	public void setMatching(boolean isMatching) {
		this.isMatching = isMatching;
	}

	/**
	 * @return the val
	 */
	public String getVal() {
		return val;
	}

	/**
	 * @param val the val to set
	 */
	public void setVal(String val) {
		this.val = val;
	}

	/**
	 * @return the cghName
	 */
	public String getCGHName() {
		if (cgh == null)
			return "";
		return cgh.getName();
	}

	/**
	 * @return the expName
	 */
	public String getExpName() {
		if (exp == null)
			return "";
		return exp.getName();
	}

	/**
	 * @return the cgh
	 */
	public MicroArrayInfo getCGHArray() {
		// Unlike the name and id getters, these return null when the array is absent.
		if (cgh == null)
			return null;
		return cgh;
	}

	/**
	 * @return the exp
	 */
	public MicroArrayInfo getExpArray() {
		if (exp == null)
			return null;
		return exp;
	}

	/**
	 * To String
	 */
	public String toString() {
		// Tab-separated dump of the value, both arrays and the match flag.
		return new String(val + "\t" + cgh + "\t" + exp + "\t" + isMatching);
	}
	
}
