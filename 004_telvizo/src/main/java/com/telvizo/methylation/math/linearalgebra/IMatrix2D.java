package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 2D matrix object of type {@code double}.
 *
 */
public interface IMatrix2D {
	
	/**
	 * Return the number of rows in this matrix object.
	 * @return {@code int}
	 */
	public int rows();
	
	/**
	 * Return the number of columns in this matrix object.
	 * @return {@code int}
	 */
	public int columns();
	
	/**
	 * Return value for specified row and column.
	 * @param row
	 * @param column
	 * @return {@code double}
	 */
	public double get(int row, int column);
	
	/**
	 * Set specified value for specified row and column.
	 * @param row
	 * @param column
	 * @param value
	 */
	public void set(int row, int column, double value);
	
	/**
	 * Return the one dimensional array backing this
	 * matrix object. 
	 * @return {@code double[]}
	 */
	public double[] getRaw();
}
