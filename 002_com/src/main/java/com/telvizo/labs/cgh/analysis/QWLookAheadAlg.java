package com.telvizo.labs.cgh.analysis;

/**
 * Finds, for QWStepGram, the interval of highest quality-weighted score in
 * one direction (1 for raised, -1 for lowered log ratios) within beg .. end
 * (both inclusive) of the data. Each point is weighted by 1 / error^2, and the
 * score of an interval I against the parent's mean m is
 * sum over I of w[i] * dir * (data[i] - m) divided by sqrt(sum over I of w[i]),
 * a z-score compared with the threshold as it is.
 *
 * Indices of the result (_beg, _end) and of getMean are relative to beg. The
 * search is exact, skipping ends that cannot beat the best score so far.
 */
public class QWLookAheadAlg {

	private final int _offset;
	private final int _n;
	private final int _dir;
	private final float _thresh;
	/** weighted, direction-signed values relative to the parent's mean */
	private final double[] _wx;
	private final double[] _w;
	/** prefix sums of the direction-signed values, of _wx and of _w */
	private final double[] _sumX;
	private final double[] _sumWX;
	private final double[] _sumW;

	/** first index (relative to beg) of the best interval */
	int _beg;
	/** last index (relative to beg, inclusive) of the best interval */
	int _end;

	/**
	 * The range beg .. end is inclusive and an empty range gives _n = 0. Each weight is 1 / err^2;
	 * for example, err 0.5 gives weight 4.
	 */
	public QWLookAheadAlg(float[] data, float[] err, int beg, int end, float mean, int dir, float thresh) {
		_offset = beg;
		_n = Math.max(0, end - beg + 1);
		_dir = dir;
		_thresh = thresh;
		_wx = new double[_n];
		_w = new double[_n];
		_sumX = new double[_n + 1];
		_sumWX = new double[_n + 1];
		_sumW = new double[_n + 1];
		for (int i = 0; i < _n; i++) {
			// The parent's mean is taken off before weighting, so scores measure departure from
			// the parent.
			double x = dir * (data[beg + i] - mean);
			double e = err[beg + i];
			double w = 1.0 / (e * e);
			_w[i] = w;
			_wx[i] = w * x;
			_sumX[i + 1] = _sumX[i] + x;
			_sumWX[i + 1] = _sumWX[i] + _wx[i];
			_sumW[i + 1] = _sumW[i] + w;
		}
	}

	/**
	 * Finds the interval of highest score and keeps its bounds in _beg and _end.
	 *
	 * @return its score, or 0 for an empty range
	 */
	public float findMaxInterval() {
		_beg = 0;
		_end = 0;
		if (_n <= 0) {
			// An empty range leaves _beg and _end at 0.
			return 0.0f;
		}
		// The best single point is the best interval when no point lies above the
		// mean; otherwise it gives a positive score to beat from the start.
		double best = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < _n; i++) {
			// For one point this is x / err. For example, x = 0.3 with err 0.1 scores 3.
			double score = _wx[i] / Math.sqrt(_w[i]);
			if (score > best) {
				best = score;
				_beg = i;
				_end = i;
			}
		}
		if (best <= 0) {
			return (float) best;
		}
		// largest weighted value and smallest weight from each index to the end
		double[] suffixMax = new double[_n + 1];
		double[] suffixMinW = new double[_n + 1];
		// largest prefix sum of the weighted values from each index on
		double[] sumMax = new double[_n + 2];
		suffixMax[_n] = Double.NEGATIVE_INFINITY;
		suffixMinW[_n] = Double.POSITIVE_INFINITY;
		sumMax[_n + 1] = Double.NEGATIVE_INFINITY;
		sumMax[_n] = _sumWX[_n];
		for (int i = _n - 1; i >= 0; i--) {
			suffixMax[i] = Math.max(_wx[i], suffixMax[i + 1]);
			suffixMinW[i] = Math.min(_w[i], suffixMinW[i + 1]);
			sumMax[i] = Math.max(_sumWX[i], sumMax[i + 1]);
		}
		// Intervals scoring below the threshold are of no use to the caller, so only
		// those that may beat both the best so far and the threshold are looked at.
		double bar = Math.max(best, _thresh);
		for (int i = 0; i < _n; i++) {
			// no interval starting here can have a larger weighted sum
			if ((sumMax[i + 1] - _sumWX[i]) / Math.sqrt(_w[i]) <= bar) {
				continue;
			}
			int j = i;
			while (j < _n) {
				double s = _sumWX[j + 1] - _sumWX[i];
				double w = _sumW[j + 1] - _sumW[i];
				double score = s / Math.sqrt(w);
				if (score > best) {
					best = score;
					bar = Math.max(best, _thresh);
					_beg = i;
					_end = j;
				}
				if (j + 1 >= _n) {
					break;
				}
				// no longer interval from i can beat best: its weighted sum is at most
				// sumMax[j + 2] - _sumWX[i] and its weight more than this one's
				if ((sumMax[j + 2] - _sumWX[i]) / Math.sqrt(w + _w[j + 1]) <= bar) {
					break;
				}
				// Each added point raises the weighted sum by at most suffixMax and the weight by
				// at least suffixMinW.
				int skip = LookAheadAlg.stepsToBeat(s, w, suffixMax[j + 1], suffixMinW[j + 1], bar);
				if (skip < 0 || (long) j + skip >= _n) {
					break;
				}
				j += skip;
			}
		}
		return (float) best;
	}

	/**
	 * Mean of the direction-signed values, relative to the parent's mean, over
	 * beg .. end (inclusive, relative to the range start).
	 */
	public float getMean(int beg, int end) {
		// This is an unweighted mean of the mean-relative, direction-signed values, with indices
		// relative to beg.
		return (float) ((_sumX[end + 1] - _sumX[beg]) / (end - beg + 1));
	}

	public int getOffset() {
		return _offset;
	}

	public int getDirection() {
		return _dir;
	}

	public float getThreshold() {
		return _thresh;
	}
}
