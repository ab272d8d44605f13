package com.telvizo.dna.navigator.nodetype;

/**
 * abstract Class for {@link IMenuItemTypeWorker} implementations.
 *
 */
public abstract class AbsrtactMenuItemTypeWorker implements IMenuItemTypeWorker{
	
	/**
	 * Flag readable by subclasses; defaults to true.
	 */
	public boolean addTolist=true;

}
