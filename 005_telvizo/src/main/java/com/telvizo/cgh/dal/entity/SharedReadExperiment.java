package com.telvizo.cgh.dal.entity;

/**
 * Entity class for an Experiment that is shared by multiple users 
 * and can only be read by other users.
 */
public class SharedReadExperiment
{
	/**
	 * Has no fields, so the no-argument constructor is all it needs.
	 */
	public SharedReadExperiment()
	{
	}
}
