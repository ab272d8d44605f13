package com.telvizo.cgh.dal.entity;

/**
 * Design that is shared by multiple users and can be read as well as updated by other users.
 */
public class SharedWriteDesign extends Design
{
	/**
	 * Only records lock state in memory; this class neither takes nor releases any lock itself.
	 */
	private boolean iswriteLockAcquired;

	/**
	 * Sets entity type 2 after the Design constructor; a new instance starts without the write
	 * lock.
	 */
	public SharedWriteDesign()
	{
		super();
		// entity type 2: shared write
		setEntityType(2);
	}

	/**
	 * Returns true if this design has a write lock. 
	 */
	public boolean hasWriteLock()
	{
		return iswriteLockAcquired;
	}

	/**
	 * Sets the write lock into this design.
	 * 
	 * @param writeLock
	 */
	public void setWriteLock(boolean writeLock)
	{	
		iswriteLockAcquired = writeLock;
	}
}
