package com.telvizo.snp.copynumber.peakfinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the peaks of a curve y(x), such as a histogram or density of log ratios.
 * <p>
 * Each iteration takes the highest point not yet assigned to a peak and walks down from it on both
 * sides as long as the curve keeps falling; that hill is then assigned. The point is a peak when
 * it is a local maximum and rises above the higher foot of its hill by at least the minimum peak
 * height (the noise level). The search stops after the given number of iterations, when the
 * maximum number of peaks is found, or when every point is assigned.
 * <p>
 * For each peak the result holds its index in x, its height y, its base x and its width: the full
 * width at half its height above the hill's feet, in points (sample counts, not x units). The
 * peaks come sorted by index.
 */
public class PeakFinder {

	private float[] x;
	private float[] y;
	private float minPeakHeight;
	private int maxNumPeaks;

	/**
	 * @param x
	 *            the x values, ascending
	 * @param y
	 *            the curve, one value per x
	 * @param smooth
	 *            smooth y first with FinderUtils.smoothData
	 * @param minPeakHeight
	 *            how far a peak must rise above its surroundings (the noise level)
	 * @param maxNumPeaks
	 *            the largest number of peaks to find
	 */
	public PeakFinder(float[] x, float[] y, boolean smooth, float minPeakHeight, int maxNumPeaks) {
		if (x == null || y == null || x.length != y.length) {
			throw new IllegalArgumentException("x and y of the peak finder dont match");
		}
		this.x = x;
		if (smooth) {
			this.y = FinderUtils.smoothData(y);
		} else {
			this.y = new float[y.length];
			System.arraycopy(y, 0, this.y, 0, y.length);
		}
		this.minPeakHeight = Float.isNaN(minPeakHeight) ? 0 : minPeakHeight;
		this.maxNumPeaks = maxNumPeaks;
	}

	/**
	 * The x values.
	 */
	public float[] getX() {
		return x;
	}

	/**
	 * The curve the peaks are found in (smoothed when asked to).
	 */
	public float[] getY() {
		return y;
	}

	/**
	 * Finds the peaks in at most maxIter iterations.
	 */
	public CombinedPeaks Find(int maxIter) {
		int n = y.length;
		boolean[] assigned = new boolean[n];
		// NaN points never belong to a peak
		for (int i = 0; i < n; i++)
			assigned[i] = Float.isNaN(y[i]);

		List<Integer> found = new ArrayList<Integer>();
		List<Float> foundWidths = new ArrayList<Float>();

		for (int iter = 0; iter < maxIter && found.size() < maxNumPeaks; iter++) {
			// highest point not yet assigned
			int m = -1;
			for (int i = 0; i < n; i++) {
				if (!assigned[i] && (m < 0 || y[i] > y[m]))
					m = i;
			}
			if (m < 0)
				break;

			// walk down the hill on both sides
			int l = m;
			while (l > 0 && !assigned[l - 1] && y[l - 1] <= y[l])
				l--;
			int r = m;
			while (r < n - 1 && !assigned[r + 1] && y[r + 1] <= y[r])
				r++;
			for (int i = l; i <= r; i++)
				assigned[i] = true;

			// a point on the flank of a higher peak is no peak
			boolean localMax = (m == 0 || Float.isNaN(y[m - 1]) || y[m - 1] <= y[m])
					&& (m == n - 1 || Float.isNaN(y[m + 1]) || y[m + 1] <= y[m]);
			if (!localMax)
				continue;

			// the higher of the feet; a foot next to an assigned lower point goes down to it, and a
			// side that ends at the edge of the data has no foot
			float leftValue = (l > 0 && !Float.isNaN(y[l - 1]) && y[l - 1] < y[l]) ? y[l - 1] : y[l];
			float rightValue = (r < n - 1 && !Float.isNaN(y[r + 1]) && y[r + 1] < y[r]) ? y[r + 1] : y[r];
			boolean leftFoot = m > 0;
			boolean rightFoot = m < n - 1;
			float foot;
			if (leftFoot && rightFoot)
				foot = Math.max(leftValue, rightValue);
			else if (leftFoot)
				foot = leftValue;
			else if (rightFoot)
				foot = rightValue;
			else
				foot = 0;
			float prominence = y[m] - foot;
			if (prominence < minPeakHeight || prominence <= 0)
				continue;

			found.add(m);
			foundWidths.add(widthAtHalfHeight(m, l, r, y[m] - prominence / 2f));
		}

		// sort by index
		List<Integer> order = FinderUtils.sortIndices(found);
		List<Integer> indices = new ArrayList<Integer>();
		List<Float> heights = new ArrayList<Float>();
		List<Float> base = new ArrayList<Float>();
		List<Float> widths = new ArrayList<Float>();
		for (int k : order) {
			int index = found.get(k);
			indices.add(index);
			heights.add(y[index]);
			base.add(x[index]);
			widths.add(foundWidths.get(k));
		}
		return new CombinedPeaks(new Peaks(indices, heights, base, widths));
	}

	/**
	 * Full width, in points, of the hill [l, r] around the peak m at the given level, with linear
	 * interpolation between points; where the hill ends above the level, its edge is taken. At
	 * least one point.
	 */
	private float widthAtHalfHeight(int m, int l, int r, float level) {
		float left = l;
		for (int i = m; i > l; i--) {
			if (y[i - 1] < level) {
				left = (i - 1) + (level - y[i - 1]) / (y[i] - y[i - 1]);
				break;
			}
		}
		float right = r;
		for (int i = m; i < r; i++) {
			if (y[i + 1] < level) {
				right = i + (y[i] - level) / (y[i] - y[i + 1]);
				break;
			}
		}
		return Math.max(1f, right - left);
	}
}
