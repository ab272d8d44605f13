package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 1D matrix object with the added functionality
 * that one can access the last committed value for an element.
 *
 */
public interface IComMatrix1D extends Commitable, IMatrix1D {
	
	/**
	 * Return the last commited value for specified index.
	 * @param index
	 * @return {@code double}
	 */
	public double getCommitted(int index);
}
