/*
 * Declares a contract for starting and stopping a workflow run.
 */
package com.telvizo.dna.workflow.run;

public interface IRunWorkflow {

	public void startWorkflow();
	
	public void stopWorkflow();
}
