package com.telvizo.cgh.dal.entity;

/**
 * Entity class for an Experiment that is shared by multiple users 
 * and can be read as well as updated by other users
 */
public class SharedWriteExperiment
{
	/**
	 * Only records lock state in memory; unlike the design classes no entity type is set here.
	 */
	private boolean iswriteLockAcquired;	
	
	/**
	 * Returns true if this experiment has a write lock. 
	 */
	public boolean hasWriteLock()
	{
		return iswriteLockAcquired;
	}

	/**
	 * Sets the write lock into this experiment.
	 * 
	 * @param writeLock
	 */
	public void setWriteLock(boolean writeLock)
	{	
		iswriteLockAcquired = writeLock;
	}

	/**
	 * Leaves the write-lock flag at its default of false.
	 */
	public SharedWriteExperiment()
	{
	}
}
