package com.telvizo.cgh.algorithm.cbs;

/**
 * Undoes the splits of a segmentation that explain little: of the change
 * points found, it keeps the fewest whose segmentation has a sum of squared
 * deviations (from the segment means) at most (1 + cutoff) times that of the
 * full segmentation. For each number of change points the best subset is
 * searched exhaustively when there are few combinations, otherwise change
 * points are removed one at a time, each time the one whose removal adds the
 * least to the sum of squares.
 */
public class Prune {

	/** largest number of subsets examined for one number of change points */
	private static final long MAX_COMBINATIONS = 20000;

	/**
	 * @param data the values segmented
	 * @param segs the segment lengths, in order
	 * @param cutoff relative increase of the sum of squares allowed
	 * @return the lengths of the segments kept
	 */
	public int[] prune(float[] data, int[] segs, float cutoff) {
		int nseg = segs.length;
		int ncpt = nseg - 1;
		if (ncpt < 1) {
			return segs;
		}
		double[] s = new double[data.length + 1];
		double[] s2 = new double[data.length + 1];
		for (int i = 0; i < data.length; i++) {
			s[i + 1] = s[i] + data[i];
			s2[i + 1] = s2[i] + (double) data[i] * data[i];
		}
		// change point positions (ends of all segments but the last)
		int[] cpts = new int[ncpt];
		int pos = 0;
		for (int i = 0; i < ncpt; i++) {
			pos += segs[i];
			cpts[i] = pos;
		}
		int end = pos + segs[nseg - 1];
		double fullSS = sumOfSquares(s, s2, cpts, end);
		double limit = fullSS * (1 + cutoff);

		int[] keptBackward = cpts.clone();
		for (int kk = 0; kk < ncpt; kk++) {
			int[] candidate;
			if (combinations(ncpt, kk) <= MAX_COMBINATIONS) {
				candidate = bestSubset(s, s2, cpts, kk, end);
			} else {
				keptBackward = cpts.clone();
				while (keptBackward.length > kk) {
					keptBackward = removeLeastUseful(s, s2, keptBackward, end);
				}
				candidate = keptBackward;
			}
			if (sumOfSquares(s, s2, candidate, end) <= limit) {
				return toLengths(candidate, end);
			}
		}
		return segs;
	}

	private static int[] toLengths(int[] cpts, int end) {
		int[] lengths = new int[cpts.length + 1];
		int previous = 0;
		for (int i = 0; i < cpts.length; i++) {
			lengths[i] = cpts[i] - previous;
			previous = cpts[i];
		}
		lengths[cpts.length] = end - previous;
		return lengths;
	}

	/** Sum of squared deviations from the segment means for the change points. */
	private static double sumOfSquares(double[] s, double[] s2, int[] cpts, int end) {
		double total = 0;
		int previous = 0;
		for (int i = 0; i <= cpts.length; i++) {
			int stop = i < cpts.length ? cpts[i] : end;
			int len = stop - previous;
			if (len > 0) {
				double sum = s[stop] - s[previous];
				total += (s2[stop] - s2[previous]) - sum * sum / len;
			}
			previous = stop;
		}
		return total;
	}

	private static int[] bestSubset(double[] s, double[] s2, int[] cpts, int kk, int end) {
		int[] index = new int[kk];
		for (int i = 0; i < kk; i++) {
			index[i] = i;
		}
		int[] best = null;
		double bestSS = Double.POSITIVE_INFINITY;
		int[] subset = new int[kk];
		while (true) {
			for (int i = 0; i < kk; i++) {
				subset[i] = cpts[index[i]];
			}
			double ss = sumOfSquares(s, s2, subset, end);
			if (ss < bestSS) {
				bestSS = ss;
				best = subset.clone();
			}
			// next combination
			int i = kk - 1;
			while (i >= 0 && index[i] == cpts.length - kk + i) {
				i--;
			}
			if (i < 0) {
				break;
			}
			index[i]++;
			for (int j = i + 1; j < kk; j++) {
				index[j] = index[j - 1] + 1;
			}
		}
		return best;
	}

	private static int[] removeLeastUseful(double[] s, double[] s2, int[] cpts, int end) {
		int[] best = null;
		double bestSS = Double.POSITIVE_INFINITY;
		for (int r = 0; r < cpts.length; r++) {
			int[] candidate = new int[cpts.length - 1];
			for (int i = 0, j = 0; i < cpts.length; i++) {
				if (i != r) {
					candidate[j++] = cpts[i];
				}
			}
			double ss = sumOfSquares(s, s2, candidate, end);
			if (ss < bestSS) {
				bestSS = ss;
				best = candidate;
			}
		}
		return best;
	}

	private static long combinations(int n, int k) {
		long result = 1;
		for (int i = 1; i <= k; i++) {
			result = result * (n - k + i) / i;
			if (result > MAX_COMBINATIONS) {
				return result;
			}
		}
		return result;
	}
}
