/*
 * Base for normalizers that keep a correction value per column name. A column counts as
 * normalizable only after a value has been stored for it, and subclasses read those values when
 * transforming data or its additive error.
 */
package com.telvizo.dna.algorithm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public abstract class Normalizer implements Serializable {

	/**
	 * Storing a column again replaces its earlier value.
	 */
	public HashMap<String, Object> correction;

	public Normalizer() {
		correction = new HashMap<String, Object>();
	}
	
	public abstract String getName();
	
	public void addCorrectionValue(String columnToCorrect, Object correctionValue)
	{
		correction.put(columnToCorrect, correctionValue);
	}
	
	public boolean canNormalizeColumn(String colToTest) {
		Set<String> columnSet = correction.keySet();
		return columnSet.contains(colToTest);
	}
	
	public abstract float[] normalizeData(String colToNorm, float[] rawData);
	
	/**
	 * Normalizes the additive error values of the given column.
	 */
	public abstract float[] normalizeAdditiveError(String colToNorm, float[] errData);
}
