package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.Distribution;
import com.telvizo.math.entities.Variable;

import java.util.EnumSet;
import java.util.List;

/**
 * The forward-backward computation of a hidden Markov model over one sequence
 * of emissions: alpha(t, i), the probability of the first t + 1 emissions with
 * the model in state i at t, and beta(t, i), the probability of the emissions
 * after t given state i at t.
 */
public class LinearSweep {

	/** What to compute: the forward (ALPHA) and/or the backward (BETA) variables. */
	public enum Computation {
		ALPHA, BETA
	}

	private double[][] alpha;
	private double[][] beta;
	private double probability;

	public <V extends Variable> LinearSweep(List<? extends V> emissions, HMM<V> hmm, EnumSet<Computation> flags) {
		int T = emissions.size();
		int n = hmm.numStates();
		double[][] emit = new double[T][n];
		for (int t = 0; t < T; t++) {
			for (int i = 0; i < n; i++) {
				Distribution d = hmm.getDist(i);
				// A state without a distribution emits with probability 0.
				emit[t][i] = d != null ? d.probability(emissions.get(t)) : 0.0;
			}
		}
		if (flags.contains(Computation.ALPHA)) {
			alpha = new double[T][n];
			for (int t = 0; t < T; t++) {
				for (int i = 0; i < n; i++) {
					if (t == 0) {
						// alpha(0, i) = prior times emission. With priors 0.5 and emissions 0.2
						// and 0.6, this gives 0.1 and 0.3.
						alpha[0][i] = hmm.getPrior(i) * emit[0][i];
					} else {
						double sum = 0.0;
						for (int j = 0; j < n; j++) {
							sum += alpha[t - 1][j] * hmm.getAij(j, i);
						}
						alpha[t][i] = sum * emit[t][i];
					}
				}
			}
			// Summing the last alpha row gives the probability of the whole sequence; an empty
			// sequence gives 0.
			probability = 0.0;
			if (T > 0) {
				for (int i = 0; i < n; i++) {
					probability += alpha[T - 1][i];
				}
			}
		}
		if (flags.contains(Computation.BETA)) {
			beta = new double[T][n];
			for (int t = T - 1; t >= 0; t--) {
				for (int i = 0; i < n; i++) {
					if (t == T - 1) {
						// Nothing follows the last step, so every state's beta is 1.
						beta[t][i] = 1.0;
					} else {
						double sum = 0.0;
						for (int j = 0; j < n; j++) {
							sum += hmm.getAij(i, j) * emit[t + 1][j] * beta[t + 1][j];
						}
						beta[t][i] = sum;
					}
				}
			}
			// When alpha was not computed, the same probability is taken from the first step of
			// beta instead.
			if (alpha == null && T > 0) {
				probability = 0.0;
				for (int i = 0; i < n; i++) {
					probability += hmm.getPrior(i) * emit[0][i] * beta[0][i];
				}
			}
		}
	}

	/**
	 * Throws NullPointerException if ALPHA was not requested; betaElement does the same without
	 * BETA.
	 */
	public double alphaElement(int t, int i) {
		return alpha[t][i];
	}

	public double betaElement(int t, int i) {
		return beta[t][i];
	}

	/** Probability of the whole sequence of emissions. */
	public double probability() {
		return probability;
	}
}
