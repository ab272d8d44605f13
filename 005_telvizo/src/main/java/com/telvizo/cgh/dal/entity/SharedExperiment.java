package com.telvizo.cgh.dal.entity;

/**
 * Entity class for an Experiment that is shared by multiple users 
 * and can be read as well as updated by other users
 */
public class SharedExperiment
{
	/**
	 * Carries no state of its own, so constructing one has no side effects.
	 */
	public SharedExperiment()
	{
	}
}
