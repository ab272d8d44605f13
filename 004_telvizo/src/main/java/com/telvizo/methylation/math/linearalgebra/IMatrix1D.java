package com.telvizo.methylation.math.linearalgebra;

/**
 * Interface for 1D matrix object of type {@code double}.
 *
 */
public interface IMatrix1D {
	
	/**
	 * Return size of this matrix object.
	 * @return {@code int}
	 */
    public int size();

    /**
     * Return value for specified index.
     * @param index
     * @return {@code double}
     */
    public double get(int index);
    
    /**
     * Set specified value for specified index.
     * @param index
     * @param value
     */
    public void set(int index, double value);
    
    /**
     * Return the one dimensional array backing this
     * matrix object. 
     * @return {@code double[]}
     */
    public double[] getRaw();
}
