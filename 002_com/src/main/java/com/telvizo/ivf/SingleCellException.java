/*
 * Checked exception that keeps a wrapped Throwable in its own source field rather than passing it
 * to the superclass as a cause, and turns it into a multi-line report in toString.
 */
package com.telvizo.ivf;

public class SingleCellException extends Exception {
	private static final long serialVersionUID = 1L;
	private Throwable source;

	/**
	 * Constructs SingleCellException with no specified detail message.
	 */
	public SingleCellException() {

	}

	/**
	 * Constructs SingleCellException with specified Throwable object's
	 */
	public SingleCellException(Throwable theError) {
		source = theError;

	}

	public Throwable getSource() {
		return source;
	}

	public void setSource(Throwable source) {
		this.source = source;
	}

	@Override
	public String toString() {
		String NEW_LINE = System.getProperty("line.separator");
		StringBuilder result = new StringBuilder(NEW_LINE);
		// With no source, only the leading line separator is returned.
		if (source != null) {
			result.append(source);
			result.append(" : ");
			result.append(source.getMessage());
			// The first frame of where this exception was created is appended right after the
			// message with no separator; each frame of the source then goes on its own
			// tab-indented line.
			result.append(this.getStackTrace()[0]);
			StackTraceElement[] traceArray = source.getStackTrace();
			for (int i = 0; i < traceArray.length; i++) {
				result.append("\t");
				result.append(traceArray[i]);
				result.append(NEW_LINE);
			}
		}
		return result.toString();
	}

}
