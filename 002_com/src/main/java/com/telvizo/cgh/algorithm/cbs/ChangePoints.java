package com.telvizo.cgh.algorithm.cbs;

import java.util.Random;

/**
 * Finds the change points of one segment for circular binary segmentation
 * (CBS). The segment's values are centred; for each arc (i, j] of the segment
 * (seen as a circle) the statistic is (S_j - S_i)^2 * n / (k * (n - k)), with S
 * the partial sums, n the segment length and k = j - i. The arc of largest
 * statistic is a change when its statistic is exceeded by at most alpha of
 * nperm random permutations of the values. An arc starting at the segment's
 * start or ending at its end gives one change point, any other arc two.
 *
 * Arcs up to kmax long are searched exhaustively; longer arcs are first
 * searched on a grid of the positions and then exactly around the best grid
 * arc. With ibin only arcs starting at the segment's start are looked at
 * (plain binary segmentation).
 */
public class ChangePoints {

	/** segments up to this long are searched exhaustively for every arc */
	private static final int EXACT_SEARCH_LENGTH = 1000;
	/** number of grid positions for long arcs */
	private static final int GRID_POINTS = 1000;

	/** number of change points found by the last search (0, 1 or 2) */
	public int ncpt = 0;

	/**
	 * The fixed seed repeats the permutation test for the same input. The stream is shared across
	 * calls on one instance, so results depend on call order.
	 */
	private final Random random = new Random(0);

	/**
	 * @param tau start offsets of the windows searched (the first window is the
	 *            whole segment)
	 * @param dat the segment's values
	 * @param nperm number of permutations
	 * @param alpha significance level
	 * @param ibin binary instead of circular segmentation
	 * @param hybrid search long arcs on a grid
	 * @param kmax arcs up to this long are searched exhaustively
	 * @param krun not used by this search
	 * @param ngrid not used by this search
	 * @param tol not used by this search
	 * @return the change points, each the number of values before it (1 .. n-1)
	 */
	public int[] findcpt(int[] tau, float[] dat, int nperm, float alpha, boolean ibin, boolean hybrid, int kmax,
			float krun, int ngrid, float tol) {
		ncpt = 0;
		int n = dat.length;
		// Fewer than two values cannot be split.
		if (n < 2) {
			return new int[0];
		}
		double[] x = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			mean += dat[i];
		}
		mean /= n;
		for (int i = 0; i < n; i++) {
			x[i] = dat[i] - mean;
		}
		// A kmax below 1 is treated as 1.
		int shortArc = Math.max(1, kmax);
		// Segments longer than 1000 use the grid even when hybrid is false.
		boolean useGrid = hybrid || n > EXACT_SEARCH_LENGTH;

		int[] best = new int[2];
		double observed = maxStatistic(x, ibin, useGrid, shortArc, best);
		// This also rejects NaN, and a statistic of 0 such as a constant segment gives.
		if (!(observed > 0)) {
			return new int[0];
		}

		// permutation p-value, stopped as soon as it cannot be significant
		int allowed = (int) Math.floor(alpha * nperm);
		int exceed = 0;
		// Reshuffling the previous permutation still yields a uniform permutation.
		double[] perm = x.clone();
		int[] ignored = new int[2];
		for (int p = 0; p < nperm; p++) {
			shuffle(perm);
			if (maxStatistic(perm, ibin, useGrid, shortArc, ignored) >= observed) {
				exceed++;
				if (exceed > allowed) {
					return new int[0];
				}
			}
		}
		double pval = nperm > 0 ? (double) exceed / nperm : 1.0;
		if (pval > alpha) {
			return new int[0];
		}

		int i = best[0];
		int j = best[1];
		// An arc from the start yields only its end, and an arc to the end yields only its start.
		if (i == 0) {
			ncpt = 1;
			return new int[] { j };
		}
		if (j == n) {
			ncpt = 1;
			return new int[] { i };
		}
		ncpt = 2;
		return new int[] { i, j };
	}

	private void shuffle(double[] values) {
		for (int i = values.length - 1; i > 0; i--) {
			int k = random.nextInt(i + 1);
			double tmp = values[i];
			values[i] = values[k];
			values[k] = tmp;
		}
	}

	/**
	 * Largest arc statistic of the centred values; the arc's bounds (i, j) go
	 * into best.
	 */
	private static double maxStatistic(double[] x, boolean ibin, boolean useGrid, int shortArc, int[] best) {
		int n = x.length;
		double[] s = new double[n + 1];
		for (int t = 0; t < n; t++) {
			s[t + 1] = s[t] + x[t];
		}
		double max = -1;
		if (ibin) {
			for (int j = 1; j < n; j++) {
				double v = stat(s, 0, j, n);
				if (v > max) {
					max = v;
					best[0] = 0;
					best[1] = j;
				}
			}
			return max;
		}
		// short arcs exhaustively (all arcs without the grid)
		int arcLimit = useGrid ? shortArc : n;
		for (int i = 0; i < n; i++) {
			int last = Math.min(n, i + arcLimit);
			for (int j = i + 1; j <= last; j++) {
				// An arc of length n is the whole circle. Then n - k is 0 and stat would divide by
				// zero.
				if (j - i >= n) {
					continue;
				}
				double v = stat(s, i, j, n);
				if (v > max) {
					max = v;
					best[0] = i;
					best[1] = j;
				}
			}
		}
		if (!useGrid) {
			return max;
		}
		// long arcs on a grid, then exactly around the best grid arc
		int step = Math.max(1, (n + GRID_POINTS - 1) / GRID_POINTS);
		int gi = -1;
		int gj = -1;
		double gridMax = -1;
		for (int i = 0; i < n; i += step) {
			for (int j = i + step; j <= n; j += step) {
				// Arcs of shortArc or shorter were already searched exactly above.
				if (j - i >= n || j - i <= shortArc) {
					continue;
				}
				double v = stat(s, i, j, n);
				if (v > gridMax) {
					gridMax = v;
					gi = i;
					gj = j;
				}
			}
			// The grid may miss n, so arcs ending at the segment end are tried separately.
			int j = n;
			if (j - i < n && j - i > shortArc) {
				double v = stat(s, i, j, n);
				if (v > gridMax) {
					gridMax = v;
					gi = i;
					gj = j;
				}
			}
		}
		if (gi >= 0) {
			// Refinement compares against the short-arc max, so best changes only when a longer
			// arc beats it.
			for (int i = Math.max(0, gi - step); i <= Math.min(n, gi + step); i++) {
				for (int j = Math.max(i + 1, gj - step); j <= Math.min(n, gj + step); j++) {
					if (j - i >= n) {
						continue;
					}
					double v = stat(s, i, j, n);
					if (v > max) {
						max = v;
						best[0] = i;
						best[1] = j;
					}
				}
			}
		}
		return max;
	}

	private static double stat(double[] s, int i, int j, int n) {
		int k = j - i;
		double d = s[j] - s[i];
		// For n = 4, k = 2 and d = 2, the statistic is 4·4/(2·2) = 4.
		return d * d * n / ((double) k * (n - k));
	}
}
