package com.telvizo.labs.cgh.analysis;

/**
 * Finds, for StepGram, the interval of highest score in one direction (1 for
 * raised, -1 for lowered log ratios). The score of an interval I against a
 * baseline b is sum over I of (dir * data[i] - b) divided by sqrt(|I|); it is
 * in log ratio units, so the caller compares it with a threshold scaled by the
 * DLRS.
 *
 * The search is exact. For each start it walks the ends and looks ahead: with
 * the running sum, the interval length and the largest value still to come, it
 * works out how many ends can be skipped because none of them could beat the
 * best score found so far.
 */
public class LookAheadAlg {

	/** data multiplied by the direction */
	private final float[] _data;
	/** prefix sums of _data: _sum[i] is the sum of _data[0 .. i-1] */
	private final double[] _sum;
	private final int _segmentSize;
	private final int _dir;
	private final float _thresh;
	private final boolean _useHarmonicMnFlag;
	private final float _lookAheadThresh;

	/** first index of the best interval of the last search */
	int _beg;
	/** last index (inclusive) of the best interval of the last search */
	int _end;

	/**
	 * The data is copied and multiplied by dir, so one maximum search serves both directions, and
	 * later changes to the caller's array have no effect.
	 */
	public LookAheadAlg(float[] data, int segmentSize, int dir, float thresh, boolean useHarmonicMnFlag,
			float lookAheadThresh) {
		_dir = dir;
		_segmentSize = segmentSize;
		_thresh = thresh;
		_useHarmonicMnFlag = useHarmonicMnFlag;
		_lookAheadThresh = lookAheadThresh;
		_data = new float[data.length];
		_sum = new double[data.length + 1];
		for (int i = 0; i < data.length; i++) {
			_data[i] = dir * data[i];
			_sum[i + 1] = _sum[i] + _data[i];
		}
	}

	/**
	 * Finds the interval of highest score within beg .. end - 1 against the given
	 * baseline, and keeps its bounds in _beg and _end.
	 *
	 * @return its score, or negative infinity for an empty range
	 */
	public float findMaxInterval(int beg, int end, float baseline) {
		// Set before the empty check, so an empty range leaves both bounds at beg.
		_beg = beg;
		_end = beg;
		if (end <= beg) {
			return Float.NEGATIVE_INFINITY;
		}
		// The best single point is the best interval when no point lies above the
		// baseline; otherwise it gives a positive score to beat from the start.
		double best = Double.NEGATIVE_INFINITY;
		for (int i = beg; i < end; i++) {
			double score = _data[i] - baseline;
			if (score > best) {
				best = score;
				_beg = i;
				_end = i;
			}
		}
		// This returns before the threshold is looked at, so the score may be zero or negative.
		if (best <= 0) {
			return (float) best;
		}
		// q[t]: sum of (value - baseline) over beg .. beg + t - 1; qMax[t]: largest q from t on;
		// maxValue[t]: largest value - baseline from beg + t on
		int n = end - beg;
		double[] q = new double[n + 1];
		for (int t = 1; t <= n; t++) {
			q[t] = q[t - 1] + _data[beg + t - 1] - baseline;
		}
		double[] qMax = new double[n + 2];
		double[] maxValue = new double[n + 1];
		qMax[n + 1] = Double.NEGATIVE_INFINITY;
		// With this sentinel, maxValue[n - 1] is just the last point.
		maxValue[n] = Double.NEGATIVE_INFINITY;
		qMax[n] = q[n];
		for (int t = n - 1; t >= 0; t--) {
			qMax[t] = Math.max(q[t], qMax[t + 1]);
			maxValue[t] = Math.max(_data[beg + t] - baseline, maxValue[t + 1]);
		}
		// Intervals scoring below the threshold are of no use to the caller, so only
		// those that may beat both the best so far and the threshold are looked at.
		double bar = Math.max(best, _thresh);
		for (int i = 0; i < n; i++) {
			// no interval starting here can have a larger sum than qMax[i + 1] - q[i]
			if (qMax[i + 1] - q[i] <= bar) {
				continue;
			}
			int j = i;
			while (j < n) {
				int length = j - i + 1;
				double s = q[j + 1] - q[i];
				// Longer runs win over single points. For example, three values of 2 at baseline 0
				// give 6 / sqrt(3) ≈ 3.46, against 2 for one point.
				double score = s / Math.sqrt(length);
				if (score > best) {
					best = score;
					bar = Math.max(best, _thresh);
					_beg = beg + i;
					_end = beg + j;
				}
				if (j + 1 >= n) {
					break;
				}
				// no longer interval from i can beat best: its sum is at most
				// qMax[j + 2] - q[i] and its length more than this one's
				if ((qMax[j + 2] - q[i]) / Math.sqrt(length + 1) <= bar) {
					break;
				}
				// Each added point raises the length by exactly 1 (c = 1) and the sum by at most
				// the largest value still to come.
				int skip = stepsToBeat(s, length, maxValue[j + 1], 1.0, bar);
				// The long cast keeps j + skip from overflowing an int.
				if (skip < 0 || (long) j + skip >= n) {
					break;
				}
				j += skip;
			}
		}
		return (float) best;
	}

	/**
	 * Mean of the direction-signed data over beg .. end (inclusive).
	 */
	public float getMean(int beg, int end) {
		// The indices are absolute and end is inclusive. With dir = -1 this is the negated mean of
		// the raw data.
		return (float) ((_sum[end + 1] - _sum[beg]) / (end - beg + 1));
	}

	/**
	 * How far an interval with running sum s and weight (length) w can be
	 * extended before it might score above best, when each further point adds at
	 * most m to the sum and at least c to the weight: the smallest such step, or
	 * a smaller one, and -1 when no extension can beat best.
	 */
	static int stepsToBeat(double s, double w, double m, double c, double best) {
		// No bound can be drawn from a non-positive or infinite best, so the search steps by one.
		if (best <= 0 || Double.isInfinite(best)) {
			return 1;
		}
		if (m <= 0) {
			// the sum cannot grow while the weight does not shrink: no extension wins
			return -1;
		}
		if (s <= 0) {
			// the sum must first turn positive
			return (int) Math.max(1, Math.floor(-s / m));
		}
		// (s + k m)^2 > best^2 (w + k c), solved for k
		double a = m * m;
		double b = 2 * s * m - best * best * c;
		double cc = s * s - best * best * w;
		double disc = b * b - 4 * a * cc;
		if (disc < 0) {
			// With a > 0 and no real root, every k satisfies the inequality, so no end can be
			// skipped.
			return 1;
		}
		double root = (-b + Math.sqrt(disc)) / (2 * a);
		double k = Math.floor(root - 1e-7 * (1 + Math.abs(root)));
		// An extension this long lies past any array, so the search from this start ends.
		if (k > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) Math.max(1, k);
	}

	public int getSegmentSize() {
		return _segmentSize;
	}

	public int getDirection() {
		return _dir;
	}

	public float getThreshold() {
		return _thresh;
	}

	public boolean isUseHarmonicMnFlag() {
		return _useHarmonicMnFlag;
	}

	public float getLookAheadThresh() {
		return _lookAheadThresh;
	}
}
