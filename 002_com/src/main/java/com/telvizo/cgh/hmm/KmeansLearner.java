package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.Distribution;
import com.telvizo.math.entities.Variable;
import com.telvizo.math.entities.VectorVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Learns a hidden Markov model from sequences of VectorVariables by k-means:
 * the observations are clustered into as many clusters as the model has
 * states; each state's distribution is then fitted to its cluster, and the
 * priors and transition probabilities are counted from the clustered sequences.
 */
public class KmeansLearner<V extends Variable> {

	/**
	 * Caps the assign-and-update rounds. If the cap is reached, states holds the last assignment
	 * made.
	 */
	private static final int MAX_ITERATIONS = 100;

	private final HMM<V> hmm;
	private final List<? extends List<? extends V>> sequences;

	/** The cluster (state) of each observation, in the order of flat(sequences), after learnMG. */
	public int[] states;

	public KmeansLearner(HMM<V> hmm, List<? extends List<? extends V>> sequences) {
		this.hmm = hmm;
		this.sequences = sequences;
	}

	/**
	 * All elements of a list of lists, in order, in one list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List flat(List lists) {
		List result = new ArrayList();
		for (Object list : lists) {
			result.addAll((List) list);
		}
		return result;
	}

	/**
	 * Clusters the observations and returns a new model fitted to the clusters;
	 * the model given is not changed.
	 */
	@SuppressWarnings("unchecked")
	public HMM<V> learnMG() {
		HMM<V> result;
		try {
			result = hmm.clone();
		} catch (CloneNotSupportedException e) {
			// HMM implements Cloneable, so this cannot happen in practice.
			throw new InternalError();
		}
		int k = hmm.numStates();
		List<V> all = flat(sequences);
		int n = all.size();
		states = new int[n];
		// With no observations or no states, the result is the unchanged copy, and states is
		// empty.
		if (n == 0 || k == 0) {
			return result;
		}
		double[][] x = new double[n][];
		for (int t = 0; t < n; t++) {
			// Every observation must be a VectorVariable, or this throws ClassCastException.
			x[t] = ((VectorVariable) all.get(t)).getValues();
		}
		// The dimension comes from the first observation; every other observation needs at least
		// that many values.
		int dim = x[0].length;

		// start from k observations spread over the range of the first feature
		Integer[] order = new Integer[n];
		for (int t = 0; t < n; t++) {
			order[t] = t;
		}
		final double[][] values = x;
		Arrays.sort(order, Comparator.comparingDouble(t -> values[t][0]));
		double[][] centers = new double[k][];
		for (int c = 0; c < k; c++) {
			// Picks the middle of k equal slices of the sorted order. For n = 10 and k = 3 this
			// gives positions 1, 5 and 8. The long avoids int overflow of (2c + 1) * n.
			int idx = (int) (((long) (2 * c + 1) * n) / (2L * k));
			// Cloned so that moving a center does not change the observation it started from.
			centers[c] = x[order[Math.min(idx, n - 1)]].clone();
		}

		// -1 matches no cluster, so the first pass always counts as a change and the centers move
		// at least once.
		Arrays.fill(states, -1);
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			boolean changed = false;
			for (int t = 0; t < n; t++) {
				int nearest = 0;
				double bestDistance = Double.POSITIVE_INFINITY;
				for (int c = 0; c < k; c++) {
					double d = 0.0;
					for (int f = 0; f < dim; f++) {
						double diff = x[t][f] - centers[c][f];
						d += diff * diff;
					}
					// Strict <, so a tie goes to the lower-numbered cluster.
					if (d < bestDistance) {
						bestDistance = d;
						nearest = c;
					}
				}
				if (states[t] != nearest) {
					states[t] = nearest;
					changed = true;
				}
			}
			if (!changed) {
				break;
			}
			double[][] sums = new double[k][dim];
			int[] counts = new int[k];
			for (int t = 0; t < n; t++) {
				counts[states[t]]++;
				for (int f = 0; f < dim; f++) {
					sums[states[t]][f] += x[t][f];
				}
			}
			for (int c = 0; c < k; c++) {
				// An empty cluster keeps its previous center.
				if (counts[c] > 0) {
					for (int f = 0; f < dim; f++) {
						centers[c][f] = sums[c][f] / counts[c];
					}
				}
			}
		}

		// emission distributions from the clusters; an empty cluster keeps its distribution
		for (int c = 0; c < k; c++) {
			List<V> members = new ArrayList<V>();
			for (int t = 0; t < n; t++) {
				if (states[t] == c) {
					members.add(all.get(t));
				}
			}
			Distribution dist = result.getDist(c);
			if (!members.isEmpty() && dist != null) {
				dist.fit(members);
			}
		}

		// priors and transitions counted from the clustered sequences
		double[] first = new double[k];
		double[][] transitions = new double[k][k];
		int position = 0;
		int nbSequences = 0;
		for (List<? extends V> sequence : sequences) {
			if (sequence.isEmpty()) {
				continue;
			}
			nbSequences++;
			// position is where this sequence starts in flat(sequences). Empty sequences add
			// nothing to that list, so skipping them keeps position aligned.
			first[states[position]]++;
			for (int t = 1; t < sequence.size(); t++) {
				transitions[states[position + t - 1]][states[position + t]]++;
			}
			position += sequence.size();
		}
		for (int i = 0; i < k; i++) {
			if (nbSequences > 0) {
				// The prior is the share of sequences starting in state i: with 3 of 4 sequences
				// starting in state 0, its prior is 0.75.
				result.setPrior(i, first[i] / nbSequences);
			}
			double rowSum = 0.0;
			for (int j = 0; j < k; j++) {
				rowSum += transitions[i][j];
			}
			// A state that is never left keeps the row of transition probabilities cloned from the
			// model given.
			if (rowSum > 0) {
				for (int j = 0; j < k; j++) {
					result.setAij(i, j, transitions[i][j] / rowSum);
				}
			}
		}
		return result;
	}
}
