package com.telvizo.cgh.util;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A data(position) centric model for the new array data model
 * 
 * 
 */
public class AtomicInterval implements Comparable {
	private int position;
	private HashSet<String> started = new HashSet<String>();
	private HashSet<String> stopped = new HashSet<String>();
	private HashMap<String, Float> scores = new HashMap<String, Float>();

	public AtomicInterval(int position) {
		setPosition(position);
	}

	/**
	 * Equality and ordering use position only, so two intervals with different started, stopped or
	 * scores sets still count as equal.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof AtomicInterval) {
			AtomicInterval other = (AtomicInterval) o;
			return other.getPosition() == this.getPosition();
		} else {
			return false;
		}
	}

	public int hashCode() {
		return getPosition();
	}

	/**
	 * The ordering is by subtraction, so positions far apart, such as one near Integer.MAX_VALUE
	 * and one negative, overflow and give the wrong sign; null or a different type compares as 0.
	 */
	public int compareTo(Object o) {
		if (o != null && o instanceof AtomicInterval) {
			AtomicInterval other = (AtomicInterval) o;
			return this.getPosition() - other.getPosition();
		} else {
			return 0;
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getPosition() + "\t" + getStarted().toString() + "\t"
				+ getStopped().toString());
		return sb.toString();
	}

	/**
	 * @param position
	 *            The position to set.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return Returns the position.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param started
	 *            The started to set.
	 */
	public void setStarted(HashSet<String> started) {
		this.started = started;
	}

	/**
	 * @return Returns the started.
	 */
	public HashSet<String> getStarted() {
		return started;
	}

	/**
	 * @param stopped
	 *            The stopped to set.
	 */
	public void setStopped(HashSet<String> stopped) {
		this.stopped = stopped;
	}

	/**
	 * @return Returns the stopped.
	 */
	public HashSet<String> getStopped() {
		return stopped;
	}

	/**
	 * @return Returns the scores.
	 */
	public HashMap<String, Float> getScores() {
		return scores;
	}

	/**
	 * @param scores
	 *            The scores to set.
	 */
	public void setScores(HashMap<String, Float> scores) {
		this.scores = scores;
	}
}
