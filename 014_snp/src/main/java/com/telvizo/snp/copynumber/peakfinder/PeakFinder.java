package com.telvizo.snp.copynumber.peakfinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the peaks of a curve y(x), such as a histogram or density of log ratios.
 * <p>
 * The candidates are the local maxima, taken highest first. A candidate is a peak when its
 * prominence reaches the minimum peak height (the noise level): on each side the curve is followed
 * until it rises above the candidate (or ends), and the prominence is the candidate's height above
 * the higher of the two lowest points met. Noise wiggles on a flank have little prominence and are
 * left out. The search stops after the given number of candidates or when the maximum number of
 * peaks is found.
 * <p>
 * For each peak the result holds its index in x, its height y, its base x and its width: the full
 * width at half its prominence, in points (sample counts, not x units). The peaks come sorted by
 * index.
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
			// Without smoothing the curve is copied, so later changes to the caller's array do not
			// reach the finder.
			this.y = new float[y.length];
			System.arraycopy(y, 0, this.y, 0, y.length);
		}
		// A NaN noise level sets no minimum, so any positive prominence makes a peak.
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
	 * Finds the peaks, examining at most maxIter candidates.
	 */
	public CombinedPeaks Find(int maxIter) {
		int n = y.length;
		// candidates: the local maxima (the first point of a flat top), highest first
		List<Integer> candidates = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			if (Float.isNaN(y[i]))
				continue;
			// The strict rise on the left and the >= on the right make only the first point of a
			// flat top a candidate. A NaN neighbour counts as lower.
			boolean risesFromLeft = i == 0 || Float.isNaN(y[i - 1]) || y[i] > y[i - 1];
			boolean notLowerThanRight = i == n - 1 || Float.isNaN(y[i + 1]) || y[i] >= y[i + 1];
			if (risesFromLeft && notLowerThanRight)
				candidates.add(i);
		}
		// Heights are negated so that the ascending sort puts the highest first.
		List<Float> negHeights = new ArrayList<Float>();
		for (int i : candidates)
			negHeights.add(-y[i]);
		List<Integer> byHeight = FinderUtils.sortIndices(negHeights);

		List<Integer> found = new ArrayList<Integer>();
		List<Float> foundWidths = new ArrayList<Float>();
		for (int k = 0; k < byHeight.size() && k < maxIter && found.size() < maxNumPeaks; k++) {
			int m = candidates.get(byHeight.get(k));

			// on each side, the lowest point before the curve rises above the peak
			int l = m - 1;
			float leftMin = Float.NaN;
			// The walk passes over NaN points and points equal to the peak. It stops at the first
			// point above the peak.
			while (l >= 0 && (Float.isNaN(y[l]) || y[l] <= y[m])) {
				if (!Float.isNaN(y[l]) && (Float.isNaN(leftMin) || y[l] < leftMin))
					leftMin = y[l];
				l--;
			}
			int r = m + 1;
			float rightMin = Float.NaN;
			while (r < n && (Float.isNaN(y[r]) || y[r] <= y[m])) {
				if (!Float.isNaN(y[r]) && (Float.isNaN(rightMin) || y[r] < rightMin))
					rightMin = y[r];
				r++;
			}

			// the peak rises above the higher of the two; a side with no points does not count
			float foot;
			// For y = [0, 4, 1, 3, 0], the peak at index 3 has foot max(1, 0) = 1 and prominence
			// 2. It is measured from the dip between the two peaks, not from 0. A peak at an edge
			// uses its other side; a lone point rises from 0.
			if (!Float.isNaN(leftMin) && !Float.isNaN(rightMin))
				foot = Math.max(leftMin, rightMin);
			else if (!Float.isNaN(leftMin))
				foot = leftMin;
			else if (!Float.isNaN(rightMin))
				foot = rightMin;
			else
				foot = 0;
			float prominence = y[m] - foot;
			// prominence <= 0 still drops a flat candidate when minPeakHeight is zero or negative.
			if (prominence < minPeakHeight || prominence <= 0)
				continue;

			found.add(m);
			// The width is taken only within the span where the curve stays at or below the peak.
			// For a peak of 4 with prominence 4, the level is 2.
			foundWidths.add(widthAtHalfHeight(m, l + 1, r - 1, y[m] - prominence / 2f));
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
	 * Full width, in points, of the range [l, r] around the peak m at the given level, with linear
	 * interpolation between points; where the range ends above the level, its edge is taken. At
	 * least one point.
	 */
	private float widthAtHalfHeight(int m, int l, int r, float level) {
		float left = l;
		for (int i = m; i > l; i--) {
			if (y[i - 1] < level) {
				// This is the point where the line between the two samples crosses the level.
				// y[i-1] = 1, y[i] = 3 and level 2 give left = i - 0.5.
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
		// At least 1, so a single sharp point still has a width.
		return Math.max(1f, right - left);
	}
}
