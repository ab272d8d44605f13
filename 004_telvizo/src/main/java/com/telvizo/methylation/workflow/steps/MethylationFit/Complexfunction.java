/*
 * Combines several Function components into one. getValue at p is the sum of each component's
 * value at p. getCummValue casts every component to GaussianFunction and returns the average of
 * their cumulative values, weighted by each component's A.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

import java.util.Random;

public class Complexfunction implements Function {
	Function[] functions;
	int lastP = 0;
	
	public Complexfunction(Function[] functions) {
		this.functions = functions;
	}
	public float getValue(float p) {
		float res = 0;
		for (Function f : functions) {
			res += f.getValue(p);
		}
		return res;
	}
	
	public Function[] getFunctions() {
		return functions;
	}
	
	Random rand = new Random();
	public void undoLastChangeParameters(){
		// lastP starts at 0, so the first undo goes to the first component; after that it is -1
		// and further calls return at once.
		if (lastP < 0) return;
		functions[lastP].undoLastChangeParameters();
		lastP = -1;
	}
	
	public String toString() {
		String res = "Complex: ";
		for (Function f : functions) {
			res += "\t" + f;
		}
		return res;
	}

	@Override
	public double getCummValue(double x) {
		float[] normA = new float[functions.length];
		double[] cumm = new double[functions.length];
		float totalA = 0;
		for (int i=0;i<functions.length;i++) {
			// Throws ClassCastException if any component is not a GaussianFunction.
			GaussianFunction gaussianFunction = (GaussianFunction)functions[i];
			normA[i] = gaussianFunction.A();
			cumm[i] = gaussianFunction.getCummValue(x);
			totalA += gaussianFunction.A();
		}
		// normalize A
		float res = 0;
		for (int i = 0 ; i < functions.length; i++) {
			// Each weight is A over the summed A; for example, A values 1 and 3 give weights 0.25
			// and 0.75.
			normA[i] = normA[i]/totalA;
			res += cumm[i] * normA[i];
		}
		return res;
	}
}
