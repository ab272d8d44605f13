package com.telvizo.methylation.math.linearalgebra;

/**
 * 2D matrix with decoupled get/set methods allowing for matrix "commit". 
 * Representation adds minimal overhead to basic matrix operations with the
 * requirement of one extra copy of the data. 
 *
 */
public class ComMatrix2D implements IComMatrix2D {

	//number of edits tracked individually before falling back to a full array copy. 
	private static final int EDIT_LIST_SIZE = 5;

	//matrix data
	private double[] background;
	private double[] foreground;
	
	//extra edit details
	private int editCount;
	private int[] editIndex;
	
	private final int rows;
	private final int columns;

	/**
	 * Create a new {@code ComMatrix2D} with the specified number of rows and 
	 * columns. Matrix entries are initialized to be {@code 0}. 
	 * @param rows
	 * @param columns
	 */
	public ComMatrix2D(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		final int size = rows * columns;
		background = new double[size];
		foreground = new double[size];
		editCount = 0;
		editIndex = new int[EDIT_LIST_SIZE];
	}
	
	/**
	 * Create a copy of the specified {@code IMatrix2D}.
	 * @param copy
	 */
	public ComMatrix2D(IMatrix2D copy) {
		this(copy.rows(), copy.columns());
		for (int i=0; i<copy.rows(); i++) {
			for (int j=0; j<copy.columns(); j++) {
				set(i, j, copy.get(i, j));
			}
		}
		// Committing makes the copied values the committed state, so the new matrix starts clean.
		commit();
	}
	
	
	/**
	 * Create a new {@code ComMatrix2D} with the specified number of rows, 
	 * columns and initial value. 
	 * @param rows
	 * @param columns
	 * @param initialValue
	 */
	public ComMatrix2D(int rows, int columns, double initialValue) {
		this(rows, columns);
		for (int i=0; i<rows*columns; i++) {
			// Both arrays are filled directly, bypassing set, so no edits are tracked and the
			// matrix starts clean.
			background[i] = foreground[i] = initialValue;
		}
	}
	
	
	@Override
	public int rows() {
		return this.rows;
	}

	@Override
	public int columns() {
		return this.columns;
	}

	@Override
	public double get(int row, int column) {
		return foreground[row*columns + column];
	}

	@Override
	public double getCommitted(int row, int column) {
		return background[row*columns + column];
	}

	@Override
	public synchronized void set(int row, int column, double value) {
		// Row-major layout: for 3 columns, (2,1) maps to index 2*3+1 = 7.
		final int index = row*columns + column;
		foreground[index] = value;
		if (editCount < EDIT_LIST_SIZE) {
			editIndex[editCount] = index;
		}
		// The count keeps rising past the list size so sync can tell the list overflowed and fall
		// back to a full copy.
		editCount++;
	}

	@Override
	public void commit() {
		sync(background, foreground);
	}

	@Override
	public void rollback() {
		sync(foreground, background);
	}

	@Override
	public boolean isDirty() {
		return editCount > 0;
	}
	
	private synchronized void sync(double[] target, double[] source) {
		// Repeated edits to the same cell each take a slot, so five writes to one cell still fit
		// the list.
		if (editCount <= EDIT_LIST_SIZE) {
			int index;
			for (int i=0; i<editCount; i++) {
				index = editIndex[i];
				target[index] = source[index];
			}
		}
		else {
			System.arraycopy(source, 0, target, 0, target.length);
		}
		// Resetting here clears isDirty for both commit and rollback.
		editCount = 0;
	}

	@Override
	public double[] getRaw() {
		// This returns the live foreground array; writes through it bypass edit tracking, so
		// commit and rollback may miss them.
		return foreground;
	}
}
