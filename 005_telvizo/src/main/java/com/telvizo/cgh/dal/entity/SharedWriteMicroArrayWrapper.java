package com.telvizo.cgh.dal.entity;

/**
 * Wrapper for shared write microArray 
 */
public class SharedWriteMicroArrayWrapper extends MicroArrayWrapper
{
	/**
	 * Only records lock state in memory; this class neither takes nor releases any lock itself.
	 */
	private boolean iswriteLockAcquired;
	
	/**
	 * Sets entity type 2 after the MicroArrayWrapper constructor; the write-lock flag starts
	 * false.
	 */
	public SharedWriteMicroArrayWrapper()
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
