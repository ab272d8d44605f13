package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 1D {@code Object} matrix object with the added 
 * functionality that one can access the last committed value for 
 * an element.
 *
 */
public interface IComObjMatrix1D extends Commitable, IObjectMatrix1D {

	/**
	 * Get the last commited value for specified index.
	 * @param index
	 * @return {@code Object}
	 */
	public Object getCommitted(int index);
}
