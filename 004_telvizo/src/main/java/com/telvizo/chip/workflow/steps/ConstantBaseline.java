/*
 * Baseline that returns 1.0 for every chromosome and location.
 */
package com.telvizo.chip.workflow.steps;

// Constant Baseline
class ConstantBaseline implements Baseline {

    public ConstantBaseline(){;};
	
	public double GetBaseline( String chromosome, int location ){
		return 1.0;
	}
}
