package com.telvizo.cgh.dal.entity;

/**
 * MicroArray that is shared by multiple users and can be read as well as updated by other users.
 */
public class SharedWriteMicroArray extends MicroArray
{
	/**
	 * Only records lock state in memory; this class neither takes nor releases any lock itself.
	 */
	private boolean iswriteLockAcquired;

	/**
	 * Sets entity type 2 after the MicroArray constructor; the write-lock flag starts false.
	 */
	public SharedWriteMicroArray()
	{
		super();
		// entity type 2: shared write
		setEntityType(2);
	}

	/**
	 * Returns true if this microArray has a write lock. 
	 */
	public boolean hasWriteLock()
	{
		return iswriteLockAcquired;
	}

	/**
	 * Sets the write lock into this microArray.
	 * 
	 * @param writeLock
	 */
	public void setWriteLock(boolean writeLock)
	{	
		iswriteLockAcquired = writeLock;
	}
}
