package com.telvizo.cgh.dal.entity;

/**
 * Entity class for an aberration Result that is shared by multiple users 
 * and can be read as well as updated by other users
 */
public class SharedWriteExperimentResult
{
	/**
	 * Has no fields, so the no-argument constructor is all it needs.
	 */
	public SharedWriteExperimentResult()
	{
	}
}
