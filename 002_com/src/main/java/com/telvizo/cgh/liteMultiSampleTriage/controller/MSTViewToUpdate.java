package com.telvizo.cgh.liteMultiSampleTriage.controller;

/**
 * A view that can be redrawn for a chromosome locus given by name, start and stop.
 */
public interface MSTViewToUpdate {

	// get the view name
	public String getViewName();
	
	// update the view with view locus values
	public void update(String chr, int start, int stop);
}
