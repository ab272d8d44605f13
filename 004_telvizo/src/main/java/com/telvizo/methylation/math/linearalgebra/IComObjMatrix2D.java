package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 2D {@code Object} matrix object with the added 
 * functionality that one can access the last committed value for 
 * an element.
 *
 */
public interface IComObjMatrix2D extends Commitable, IObjectMatrix2D {

	/**
	 * Get the last commited value for specified row and column.
	 * @param row
	 * @param column
	 * @return {@code Object}
	 */
	public Object getCommitted(int row, int column);
}
