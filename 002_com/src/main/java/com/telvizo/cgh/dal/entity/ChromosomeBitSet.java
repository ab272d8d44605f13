package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The cytobands of one chromosome that a record's aberrations cover, one bit
 * per cytoband-length piece of the chromosome, with the same bits per
 * annotation (only the aberrations carrying that annotation).
 */
public class ChromosomeBitSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private BitSet chrBitSet = new BitSet();

	/** annotation -> bits of the aberrations carrying it. */
	Map<String, BitSet> annotationIndexMap = new HashMap<String, BitSet>();

	public BitSet getChrBitSet() {
		return chrBitSet;
	}

	/**
	 * The given BitSet itself is kept, not copied.
	 */
	public void setChrBitSet(BitSet chrBitSet) {
		this.chrBitSet = chrBitSet;
	}

	/**
	 * The live map; callers add an annotation's bits straight into it, as there is no setter.
	 */
	public Map<String, BitSet> getAnnotationIndexMap() {
		return annotationIndexMap;
	}
}
