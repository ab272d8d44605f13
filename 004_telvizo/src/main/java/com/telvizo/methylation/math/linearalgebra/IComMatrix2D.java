package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 2D matrix object with the added functionality
 * that one can access the last committed value for an element.
 *
 */
public interface IComMatrix2D extends IMatrix2D, Commitable {
	
	/**
	 * Return the last commited value for specified row and column.
	 * @param row
	 * @param column
	 * @return {@code double}
	 */
	public double getCommitted(int row, int column);
}
