/*
 * A fitted curve with a value, a cumulative value and an undo of its last change.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

public interface Function {
	public float getValue(float p);
	public void undoLastChangeParameters();
	
	public double getCummValue(double p);
}
