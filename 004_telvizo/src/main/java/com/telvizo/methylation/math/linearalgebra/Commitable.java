package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for commitable objects. At any time after object 
 * instantiation either the <em>commit()</em> or the <em>rollback</em>
 * method can be called. Calling <em>commit()</em> indicates that all
 * object changes have been finalized. Calling <em>rollback()</em>
 * indicates that all object changes have been rejected and the object
 * should return to the last commited state. 
 *
 */
public interface Commitable {

	/**
	 * Commit current state of object.
	 */
	public void commit();
	
	
	/**
	 * Return object to last commited state.
	 */
	public void rollback();
	
	
	/**
	 * Indicates whether current object state has been committed or not.
	 * @return 
	 * True if current object has not been commited. False otherwise.
	 */
	public boolean isDirty();
}
