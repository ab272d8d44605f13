package com.telvizo.qccharttool.metricsevaluation;

/**
 * The Class operator_t.
 */
public class operator_t {
	/** The op. */
	public String	op;
	/** The precedence. */
	public int		precedence;

	/**
	 * Instantiates a new operator with its precedence.
	 * 
	 * @param op
	 *            the operator
	 * @param p
	 *            the precedence
	 */
	public operator_t(String op, int p) {
		this.op = op;
		// The precedence is stored as given, with no range check. Comparisons depend on callers
		// using a consistent scale.
		precedence = p;
	}
}
