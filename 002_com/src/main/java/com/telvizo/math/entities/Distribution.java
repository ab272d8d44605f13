package com.telvizo.math.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A probability distribution over variables, as used for the emissions of a hidden Markov model
 * state: it gives the probability (density) of a variable and can be fitted to observed ones.
 */
public interface Distribution extends Cloneable, Serializable {

	/** The probability (density) of the given variable. */
	double probability(Variable variable);

	/** Fits the distribution to the given variables, all weighing the same. */
	void fit(List<? extends Variable> variables);

	/**
	 * Fits the distribution to the given variables, each weighing as much as the weight at its
	 * position; a variable past the end of the weights weighs nothing.
	 */
	void fit(List<? extends Variable> variables, double[] weights);

	/**
	 * Declared here so that clone is public on every Distribution and returns one without a cast
	 * or a checked exception.
	 */
	Distribution clone();
}
