/*
 * Stores a rows-by-columns double matrix in one flat array in row-major order, with no commit
 * tracking.
 */
package com.telvizo.methylation.math.linearalgebra;

/**
 * 2D matrix with typical get/set interface. Representation is
 * a one dimensional array and therefore does not support 
 * any sort of "commit" operations.
 *
 */
public class SimpleMatrix2D implements IMatrix2D {

	private double[] values;
	
	private final int _rows;
	private final int _columns;
	
	public SimpleMatrix2D(int rows, int columns) {
		this._rows = rows;
		this._columns = columns;
		values = new double[rows*columns];
	}
	
	public SimpleMatrix2D(int rows, int columns, double initialValue) {
		this(rows, columns);
		for (int i=0; i<values.length; i++) {
			values[i] = initialValue;
		}
	}
	
	public SimpleMatrix2D(IMatrix2D copy) {
		// Copies element by element through get, so any IMatrix2D works as a source, not only
		// flat-array ones.
		this(copy.rows(), copy.columns());
		for (int i=0; i<copy.rows(); i++) {
			for (int j=0; j<copy.columns(); j++) {
				this.set(i, j, copy.get(i, j));
			}
		}
	}
	
	@Override
	public int rows() {
		return _rows;
	}

	@Override
	public int columns() {
		return _columns;
	}

	@Override
	public double get(int row, int column) {
		// Row-major index: in a 3x4 matrix, (2,1) maps to 2*4+1 = 9.
		return values[row*_columns + column];
	}

	@Override
	public void set(int row, int column, double value) {
		values[row*_columns + column] = value;
	}

	@Override
	public double[] getRaw() {
		// Returns the live array itself, so writes to it change the matrix.
		return values;
	}
}
