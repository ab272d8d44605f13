package com.telvizo.cgh.dal.entity;

/**
 * Wrapper for shared write design 
 */
public class SharedWriteDesignWrapper extends DesignWrapper
{
	/**
	 * Only records lock state in memory; this class neither takes nor releases any lock itself.
	 */
	private boolean iswriteLockAcquired;
	
	/**
	 * Sets entity type 2 after the DesignWrapper constructor; the write-lock flag starts false.
	 */
	public SharedWriteDesignWrapper()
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
