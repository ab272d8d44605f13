package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.Distribution;
import com.telvizo.math.entities.MultiGaussBuilder;
import com.telvizo.math.entities.Variable;

import java.util.Iterator;
import java.util.List;

/**
 * A hidden Markov model over variables of type V: the number of states, the
 * prior (initial) probability of each state, the transition probabilities
 * a(i, j) from state i to state j, and the emission distribution of each state.
 */
public class HMM<V extends Variable> implements Cloneable {

	private int nbStates;
	private double[] pi;
	private double[][] a;
	private Distribution[] dists;

	/**
	 * A model with uniform priors and transitions, each state emitting by a
	 * distribution the builder makes.
	 */
	public HMM(int nbStates, MultiGaussBuilder builder) {
		this.nbStates = nbStates;
		pi = new double[nbStates];
		a = new double[nbStates][nbStates];
		dists = new Distribution[nbStates];
		for (int i = 0; i < nbStates; i++) {
			// With 3 states, each prior and each a(i, j) is 1/3 (about 0.333), so the priors and
			// every row sum to 1.
			pi[i] = 1.0 / nbStates;
			for (int j = 0; j < nbStates; j++) {
				a[i][j] = 1.0 / nbStates;
			}
			dists[i] = builder.build();
		}
	}

	public int numStates() {
		return nbStates;
	}

	/**
	 * Sets the number of states; priors, transitions and distributions of states
	 * beyond the old number start at 0 and no distribution.
	 */
	public void setNumStates(int numStates) {
		if (numStates == nbStates) {
			return;
		}
		double[] newPi = new double[numStates];
		double[][] newA = new double[numStates][numStates];
		Distribution[] newDists = new Distribution[numStates];
		// Only the top-left n x n block is kept. Shrinking from 3 to 2 states drops row and column
		// 2; growing leaves the new priors and rows at 0. After growing, the priors and rows no
		// longer sum to 1 until the caller sets them.
		int n = Math.min(numStates, nbStates);
		for (int i = 0; i < n; i++) {
			newPi[i] = pi[i];
			newDists[i] = dists[i];
			for (int j = 0; j < n; j++) {
				newA[i][j] = a[i][j];
			}
		}
		nbStates = numStates;
		pi = newPi;
		a = newA;
		dists = newDists;
	}

	public double getPrior(int i) {
		return pi[i];
	}

	public void setPrior(int i, double value) {
		pi[i] = value;
	}

	public double getAij(int i, int j) {
		return a[i][j];
	}

	public void setAij(int i, int j, double value) {
		a[i][j] = value;
	}

	/** Sets all transition probabilities from the given (numStates x numStates) table. */
	public void setAij(double[][] aij) {
		// Only the first nbStates rows and columns are read, and the values are copied. A smaller
		// table throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nbStates; i++) {
			for (int j = 0; j < nbStates; j++) {
				a[i][j] = aij[i][j];
			}
		}
	}

	public Distribution getDist(int i) {
		return dists[i];
	}

	public void setDist(int i, Distribution dist) {
		dists[i] = dist;
	}

	/**
	 * The most likely sequence of states (Viterbi) for a sequence of
	 * observations, one state per element. An element that is itself a list
	 * stands for one step whose members are all emitted by that step's state.
	 */
	public int[] mostLikelyStateSequence(List<?> observations) {
		int T = observations.size();
		int[] states = new int[T];
		// An empty sequence gives an empty array. With no states, every step gets state 0.
		if (T == 0 || nbStates == 0) {
			return states;
		}
		double[][] delta = new double[T][nbStates];
		int[][] psy = new int[T][nbStates];
		int t = 0;
		for (Iterator<?> it = observations.iterator(); it.hasNext(); t++) {
			Object o = it.next();
			for (int j = 0; j < nbStates; j++) {
				double emission = logEmission(j, o);
				if (t == 0) {
					// Computed in logs so that long sequences do not underflow to 0: products
					// become sums. A prior of 0 gives minus infinity, so that state is never
					// chosen at the first step.
					delta[0][j] = Math.log(pi[j]) + emission;
					psy[0][j] = 0;
				} else {
					double best = Double.NEGATIVE_INFINITY;
					// If every predecessor scores minus infinity, state 0 is recorded as the
					// predecessor.
					int bestState = 0;
					for (int i = 0; i < nbStates; i++) {
						double v = delta[t - 1][i] + Math.log(a[i][j]);
						if (v > best) {
							best = v;
							bestState = i;
						}
					}
					delta[t][j] = best + emission;
					psy[t][j] = bestState;
				}
			}
		}
		// If all final scores are minus infinity, the last state stays 0.
		double best = Double.NEGATIVE_INFINITY;
		for (int j = 0; j < nbStates; j++) {
			if (delta[T - 1][j] > best) {
				best = delta[T - 1][j];
				states[T - 1] = j;
			}
		}
		// Backtracking: each step takes the predecessor that the following step recorded for its
		// chosen state.
		for (t = T - 2; t >= 0; t--) {
			states[t] = psy[t + 1][states[t + 1]];
		}
		return states;
	}

	private double logEmission(int state, Object observation) {
		Distribution dist = dists[state];
		if (dist == null) {
			// A state without a distribution emits nothing, so it is never chosen while another
			// state can emit.
			return Double.NEGATIVE_INFINITY;
		}
		if (observation instanceof List) {
			double sum = 0.0;
			for (Object o : (List<?>) observation) {
				// Members of a step are scored as independent given the state, so their log
				// probabilities add.
				sum += Math.log(dist.probability((Variable) o));
			}
			return sum;
		}
		return Math.log(dist.probability((Variable) observation));
	}

	@SuppressWarnings("unchecked")
	@Override
	public HMM<V> clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly. The arrays and distributions are copied next,
		// so the copy can be changed (as KmeansLearner does) without touching this model.
		HMM<V> copy = (HMM<V>) super.clone();
		copy.pi = pi.clone();
		copy.a = new double[nbStates][];
		for (int i = 0; i < nbStates; i++) {
			copy.a[i] = a[i].clone();
		}
		copy.dists = new Distribution[nbStates];
		for (int i = 0; i < nbStates; i++) {
			copy.dists[i] = dists[i] != null ? dists[i].clone() : null;
		}
		return copy;
	}
}
