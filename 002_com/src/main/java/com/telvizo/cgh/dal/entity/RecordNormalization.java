/*
 * Holds per-record normalization settings: two centralization corrections, GC parameter values,
 * per-key CGH and SNP filter bit masks, two-slot design and feature filter flags, a GC window size
 * and a replicate flag. It is Serializable and maps to JSON under short property names. Either
 * filter mask can be merged with another map through a bitwise OR, and the two flag arrays are
 * read and written one slot at a time.
 */
package com.telvizo.cgh.dal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Map;

public class RecordNormalization implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each JsonProperty sets the JSON key in place of the field name, so renaming a field keeps
	 * the JSON form, while editing a key changes it.
	 */
	@JsonProperty("cent")
	private float centralizationCorrection;

	@JsonProperty("dipCent")
	private float diploidCentralizationCorrection;

	@JsonProperty("gcPrm")
	private float gcParamsBetaValues[];

	@JsonProperty("cghFM")
	private Map<String, BitSet> cghFilterMask;

	@JsonProperty("snpFM")
	private Map<String, BitSet> snpFilterMask;

	@JsonProperty("desFilt")
	private boolean isDesignFilterApplied[] = new boolean[2];

	@JsonProperty("featFilt")
	private boolean isFeatureFilterApplied[] = new boolean[2];

	@JsonProperty("gcWin")
	private String GCWindowSize;
	
	@JsonProperty("repProb")
	private boolean isReplicateOn;

	public float getCentralizationCorrection() {
		return centralizationCorrection;
	}

	public void setCentralizationCorrection(float centralizationCorrection) {
		this.centralizationCorrection = centralizationCorrection;
	}

	public float getDiploidCentralizationCorrection() {
		return diploidCentralizationCorrection;
	}

	public void setDiploidCentralizationCorrection(float diploidCentralizationCorrection) {
		this.diploidCentralizationCorrection = diploidCentralizationCorrection;
	}

	public float[] getGcParamsBetaValues() {
		return gcParamsBetaValues;
	}

	public void setGcParamsBetaValues(float[] gcParamsBetaValues) {
		this.gcParamsBetaValues = gcParamsBetaValues;
	}

	public Map<String, BitSet> getCghFilterMask() {
		return cghFilterMask;
	}

	public void setCghFilterMask(Map<String, BitSet> cghFilterMask) {
		this.cghFilterMask = cghFilterMask;
	}

	public Map<String, BitSet> getSnpFilterMask() {
		return snpFilterMask;
	}

	public void setSnpFilterMask(Map<String, BitSet> snpFilterMask) {
		this.snpFilterMask = snpFilterMask;
	}

	public void performOROnCGHFilterMask(Map<String, BitSet> otherMask) {
		this.cghFilterMask = performOROperationOnBitMasks(this.cghFilterMask, otherMask);
	}

	public void performOROnSNPFilterMask(Map<String, BitSet> otherMask) {
		this.snpFilterMask = performOROperationOnBitMasks(this.snpFilterMask, otherMask);
	}

	/**
	 * Walks the keys of targetMask, which is the caller's map, ORs in the current bits stored
	 * under the same key, and returns targetMask. The field therefore ends up pointing at the
	 * caller's map, whose BitSets are changed in place. Keys found only in the current mask are
	 * dropped, and a null current mask returns targetMask untouched. Example: current {a:{0,2}}
	 * and other {a:{1}, b:{3}} give {a:{0,1,2}, b:{3}}.
	 */
	private Map<String, BitSet> performOROperationOnBitMasks(Map<String, BitSet> mask,
			Map<String, BitSet> targetMask) {
		if (mask != null) {
			targetMask.keySet().forEach(key -> {
				BitSet bits = mask.get(key);
				if (bits != null) {
					targetMask.get(key).or(bits);
				}
			});
		}
		return targetMask;
	}

	/**
	 * @param i
	 *            index range is [0,1]
	 * @return the isDesignFilterApplied
	 */
	public boolean isDesignFilterApplied(int i) {
		// Indices of 2 or more return false instead of throwing.
		return i < isDesignFilterApplied.length ? isDesignFilterApplied[i] : false;
	}

	/**
	 * @param isDesignFilterApplied
	 *            the isDesignFilterApplied to set
	 * @param i
	 *            index range is [0,1]
	 */
	public void setDesignFilterApplied(boolean isDesignFilterApplied, int i) {
		// There is no bounds check here, so an index outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		this.isDesignFilterApplied[i] = isDesignFilterApplied;
	}

	/**
	 * @param i
	 *            index range is [0,1]
	 * @return the isFeatureFilterApplied
	 */
	public boolean isFeatureFilterApplied(int i) {
		// Same rule as the design flag getter: indices of 2 or more read as false.
		return i < isFeatureFilterApplied.length ? isFeatureFilterApplied[i] : false;
	}

	/**
	 * @param isFeatureFilterApplied
	 *            the isFeatureFilterApplied to set
	 * @param i
	 *            index range is [0,1]
	 */
	public void setFeatureFilterApplied(boolean isFeatureFilterApplied, int i) {
		// Unchecked like the design setter, so an index outside 0..1 throws.
		this.isFeatureFilterApplied[i] = isFeatureFilterApplied;
	}

	public String getGCWindowSize() {
		return GCWindowSize;
	}

	public void setGCWindowSize(String GCWindowSize) {
		this.GCWindowSize = GCWindowSize;
	}

	public boolean isReplicateOn() {
		return isReplicateOn;
	}

	public void setReplicateOn(boolean isReplicateOn) {
		this.isReplicateOn = isReplicateOn;
	}
}
