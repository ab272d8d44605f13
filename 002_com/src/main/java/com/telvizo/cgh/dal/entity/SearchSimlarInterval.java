package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An aberrant interval found by a search for similar intervals: its start and end, mean, type
 * (chromosome) and the annotations given to it.
 */
public class SearchSimlarInterval implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions are ints; the class does not check that begPos is at most endPos.
	 */
	private int begPos;
	private int endPos;
	private float mean;
	private String type;
	/**
	 * Null until set; the list passed in is kept, not copied.
	 */
	private ArrayList<String> annotations;

	public SearchSimlarInterval() {
	}

	public int getBegPos() {
		return begPos;
	}

	public void setBegPos(int begPos) {
		this.begPos = begPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public float getMean() {
		return mean;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(ArrayList<String> annotations) {
		this.annotations = annotations;
	}
}
