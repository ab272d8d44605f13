package com.telvizo.methylation.math.linearalgebra;

/**
 * 1D matrix with typical get/set interface. Representation is
 * a one dimensional array and therefore does not support 
 * any sort of "commit" operations.
 *
 */
public class SimpleMatrix1D implements IMatrix1D {

	private double[] values;
	
	private final int _size;
	
	public SimpleMatrix1D(int size) {
		this._size = size;
		values = new double[size];
	}
	
	public SimpleMatrix1D(int size, double initialValue) {
		this(size);
		for (int i=0; i<values.length; i++) {
			values[i] = initialValue;
		}
	}
	
	public SimpleMatrix1D(IMatrix1D copy) {
		this._size = copy.size();
		this.values = new double[this._size];
		for (int i=0; i<_size; i++) {
			// Size comes from the source at construction; later size changes to the source are not
			// followed.
			this.set(i, copy.get(i));
		}
	}
	
	public SimpleMatrix1D(double[] values) {
		// The array is kept, not copied, so later changes to it show through this matrix and the
		// reverse.
		this.values = values;
		this._size = values.length;
	}
	
	@Override
	public int size() {
		return this._size;
	}

	@Override
	public double get(int index) {
		return values[index];
	}

	@Override
	public void set(int index, double value) {
		values[index] = value;
	}

	@Override
	public double[] getRaw() {
		return values;
	}
}
