package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 2D matrix object of type {@code Object}. 
 *
 */
public interface IObjectMatrix2D {
	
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
	 * Return the stored value for specified row and column.
	 * @param row
	 * @param column
	 * @return {@code Object}
	 */
	public Object get(int row, int column);
	
	/**
	 * Set value for specified row and column.
	 * @param row
	 * @param column
	 * @param value
	 */
	public void set(int row, int column, Object value);
}
