/*
 * Keeps the diploid centralizers of several CGH conditions and tracks which one is applied through
 * currentIndex, where -1 means none. Lookups build a probe centralizer with value 0 for the
 * condition and rely on DiploidCentralizer.equals to find the stored entry. Reading the current
 * centralizer can also depend on a Boolean flag in the WorkSpace.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the diploid centralizers and the index of the applied one.
 */
public class DiploidCentralizersList implements Serializable {

	/**
	 * Default constructor
	 */
	public DiploidCentralizersList() {
		// Starts empty with no centralizer applied.
		diploidCentralizers = new ArrayList<DiploidCentralizer>();
		currentIndex = -1;
	}

	/**
	 * @param cgh the experimental condition
	 * @return <code>true</code> if the <code>DiploidCentralizer</code> used to calculate diploid centralization
	 *         could be found out for the current <code>cgh</code>, <code>false</code> otherwise
	 */
	public boolean isDiploidCentralizerAvailable(ExperimentalConditionCGH cgh) {
		if (diploidCentralizers.indexOf(new DiploidCentralizer(0, cgh)) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Get the diploid centralizer for the specified cgh
	 *
	 * @param cgh
	 * @return The <code>DiploidCentralizer</code> corresponding to <code>cgh</code>, <code>null</code> if none.
	 */
	public DiploidCentralizer getDiploidCentralizer(ExperimentalConditionCGH cgh) {
		int index = diploidCentralizers.indexOf(new DiploidCentralizer(0, cgh));
		if (index == -1) {
			return null;
		} else {
			return (DiploidCentralizer) diploidCentralizers.get(index);
		}
	}

	/**
	 * Get the current diploid centralizer.
	 * Requires that centralizing with diploid centralizer is enabled.
	 *
	 * @return current diploid centralizer
	 */
	public DiploidCentralizer getCurrentDiploidCentralizer() {
		return getCurrentDiploidCentralizer(true);
	}

	/**
	 * Get the current diploid centralizer.
	 *
	 * @param requireEnabled whether diploid centralization must be enabled in the workspace
	 * @return current diploid centralizer
	 */
	public DiploidCentralizer getCurrentDiploidCentralizer(boolean requireEnabled) {
		if (requireEnabled) {
			// Only a stored Boolean.TRUE allows a result; a missing value or false both give null.
			Boolean diploidCentralizerEnabled = (Boolean) WorkSpace.getInstance().get(31749);
			if (diploidCentralizerEnabled == null || diploidCentralizerEnabled.equals(Boolean.FALSE)) {
				return null;
			}
		}
		// This range check also covers an index left out of range by setCurrentIndex or by the
		// list constructor.
		if ((currentIndex >= 0 && currentIndex < diploidCentralizers.size())) {
			return diploidCentralizers.get(currentIndex);
		} else {
			return null;
		}
	}

	/**
	 * Add a diploid centralizer. If the collection already contains a centralizer for the same
	 * condition, the new one is inserted in front of it.
	 *
	 * @param diploidCentralizer
	 */
	public void addDiploidCentralizer(DiploidCentralizer diploidCentralizer) {
		// An equal entry is inserted at the position of the first match, so later lookups find the
		// newest one. For example, with [A, B, C] and current 2, adding B' gives [A, B', B, C] and
		// current moves to 3, still C. If current was 1 (B), it stays 1 and now points to B'.
		int index = diploidCentralizers.indexOf(diploidCentralizer);
		if (index == -1) {
			diploidCentralizers.add(diploidCentralizer);
		} else {
			diploidCentralizers.add(index, diploidCentralizer);
			if (index < currentIndex) {
				currentIndex++;
			}
		}
	}

	/**
	 * Add a diploid centralizer for the given condition.
	 *
	 * @param centralizer
	 * @param cgh
	 */
	public void addDiploidCentralizer(float centralizer,
									  ExperimentalConditionCGH cgh) {
		addDiploidCentralizer(new DiploidCentralizer(centralizer, cgh));
	}

	/**
	 * Create a <code>DiploidCentralizersList</code> with existing set of diploid centralizers.
	 *
	 * @param diploidCentralizers it is here implicitly required that all diploid centralizers have distinct conditions
	 */
	public DiploidCentralizersList(ArrayList<DiploidCentralizer> diploidCentralizers, int currentIndex) {
		// The given list is kept by reference without copying, and currentIndex is not checked
		// against its size.
		this.diploidCentralizers = diploidCentralizers;
		this.currentIndex = currentIndex;
	}

	/**
	 * Apply a DiploidCentralizer for current setting.
	 *
	 * @param cgh <code>ExperimentalConditionCGH</code> for which the centralizer has to be applied
	 */
	public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH cgh) {
		// If no entry matches the condition, the current index is left unchanged rather than
		// cleared.
		int index = diploidCentralizers.indexOf(new DiploidCentralizer(0, cgh));
		if (index != -1) {
			currentIndex = index;
		}
	}

	/**
	 * Current index of applied diploid centralizer. A negative value for none.
	 */
	private int currentIndex;

	/**
	 * Get the current index.
	 *
	 * @return Current index. -1 for not used.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Set current index for diploid centralizer list.
	 *
	 * @param currentIndex -1 for not used
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	private ArrayList<DiploidCentralizer> diploidCentralizers = null;
}
