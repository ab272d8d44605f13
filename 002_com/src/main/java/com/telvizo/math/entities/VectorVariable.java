package com.telvizo.math.entities;

import java.io.Serializable;

/**
 * A variable made of one or more real values (one value per feature).
 */
public class VectorVariable implements Variable, Serializable {

	private static final long serialVersionUID = 1L;

	private final double[] values;

	public VectorVariable(double[] values) {
		// The values are copied on the way in and again in getValues, so a variable never changes
		// after construction.
		this.values = values.clone();
	}

	/** A copy of the values. */
	public double[] getValues() {
		return values.clone();
	}

	public double get(int index) {
		return values[index];
	}

	public int dimension() {
		return values.length;
	}

	public String toString() {
		return java.util.Arrays.toString(values);
	}
}
