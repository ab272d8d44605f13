package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 1D matrix object of type {@code Object}. 
 *
 */
public interface IObjectMatrix1D {

	/**
	 * Return size of this matrix object.
	 * @return {@code int}
	 */
	public int size();
	
	/**
	 * Return value for specified index.
	 * @param index
	 * @return {@code Object}
	 */
	public Object get(int index);
	
	/**
	 * Set specified value for the specified index.
	 * @param index
	 * @param value
	 */
	public void set(int index, Object value);
}
