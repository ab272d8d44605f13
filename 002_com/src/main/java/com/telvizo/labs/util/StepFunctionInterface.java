/*
 * Declares the read-only queries for a function made of consecutive constant steps, including
 * per-step lengths, heights and probe counts, on top of plotting points.
 */
package com.telvizo.labs.util;

public interface StepFunctionInterface extends XYData {

	abstract int getNumOfSteps();

	abstract boolean isEmpty();

	abstract int getStart();

	abstract int getEnd();

	abstract int getLength();

	abstract int[] getStepsLength();

	abstract float[] getStepsHeight();

	abstract int[] getProbeCount(int[] probesPos);

}
