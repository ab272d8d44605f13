/*
 * Forwards size, get and set to an inner IMatrix1D that can be swapped at any time, so callers see
 * whichever matrix was set last.
 */
package com.telvizo.methylation.math.linearalgebra;

/**
 * Simple class for wrapping matrix objects. See {@link IMatrix1D}
 * for documentation.
 *
 */
public class MatrixWrapper1D implements IMatrix1D {

	private IMatrix1D wrapped;
	
	public MatrixWrapper1D(IMatrix1D wrapped) {
		this.wrapped = wrapped;
	}
	
	public IMatrix1D getWrappedMatrix() {
		return wrapped;
	}
	
	public void setWrappedMatrix(IMatrix1D newWrapped) {
		this.wrapped = newWrapped;
	}
	
	@Override
	public int size() {
		return wrapped.size();
	}

	@Override
	public double get(int index) {
		return wrapped.get(index);
	}

	@Override
	public void set(int index, double value) {
		this.wrapped.set(index, value);
	}

	@Override
	public double[] getRaw() {
		// Raw access always throws, so callers must go through get and set.
		throw new UnsupportedOperationException();
	}
}
