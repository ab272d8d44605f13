/*
 * Finds aberrant intervals in one row of log-ratio data on a chromosome and arranges them in an
 * IntervalTree. The constructor compacts the row to the points whose value and error are both
 * numbers. calcIntervals then splits the compacted range recursively: each call asks
 * QWLookAheadAlg for the strongest positive and negative interval, records the stronger one if it
 * reaches the threshold, and searches to its left, inside it when nesting is on, and to its right.
 * Bounds are mapped back through _ref to indices in the original row, and getIntervalTree returns
 * null until calcIntervals has run.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.stats.Stats;

public class QWStepGram {
	
	/**
	 * These arrays keep the original length, but only the first _n entries are filled after
	 * compaction; _ref[k] is the original index of compacted point k.
	 */
	float _data[];
	float _err[];
	int _ref[];
	float _thresh;
	float _dlrs;
	QWLookAheadAlg _posVec;
	QWLookAheadAlg _negVec;
	IntervalTree _tree;
	boolean _nestedOn;
	int _n;
	int _chr;
	
	public QWStepGram(float[] data, float[] err, int chr, float thresh, boolean nestedOn, float dlrs) {
		
		_n = data.length;
		
		_data = new float[_n];
		_err  = new float[_n];
		_ref  = new int[_n];
		
		int count = 0;
		for (int i = 0; i < _n; i++) {
			if ((Float.isNaN(data[i])) || (Float.isNaN(err[i]))) {
				continue;
			}
			

			_data[count] = data[i];
			_err[count]  = Math.max(dlrs, err[i]);
			_ref[count]  = i;
			count++;
		}
		
		// E.g. data {0.1, NaN, 0.3} leaves _n = 2 and _ref = {0, 2}.
		_n = count;
		
		_chr = chr;
		_thresh = thresh;
		_nestedOn = nestedOn;
		_dlrs = dlrs;
	}
	
	// QW fast algorithm
	private float findBestQuad() {
		float maxTval = 0;

		float sum1  = 0;
		float sumP1 = 0;
		float sumP2 = 0;

		int maxB = 0, maxE = 0;

		// For each start the end is extended one point at a time while the weighted sums are kept,
		// so each candidate's sum(w·d)/√sum(w) costs constant time and the whole scan is
		// quadratic; the negative sum scores the negated data.
		for (int i1=0; i1 < _n; i1++) {

			sum1  = 0;
			sumP1 = 0;
			sumP2 = 0;

			for (int i2 = i1; i2 < _n; i2++) {
				// a non-positive error gets a fixed large weight
				float invDr = (_err[i2] > 0)     ?  (1/(_err[i2]*_err[i2])) : 100;
				sumP1 +=  (_data[i2]) * invDr;
				sumP2 +=  (-_data[i2]) * invDr;
				sum1 +=  invDr;

				// pos
				float tval = (float) (sumP1 / Math.sqrt(sum1));

				if (tval > maxTval) {
					maxTval = tval;
					maxB    = _ref[i1]; maxE    = _ref[i2];
				}

				// neg
				tval = (float) (sumP2 / Math.sqrt(sum1));

				if (tval > maxTval) {
					maxTval = tval;
					maxB    = _ref[i1]; maxE    = _ref[i2];
				}
			}
		}
		int size = maxE - maxB + 1;
		return maxTval;
	}

	
	public float calcIntervals() {
		_tree = new IntervalTree();
		
		// The top-level search uses parentMean 0, no parent and level 0, and returns the best
		// score found there.
		return getRecursiveInterval(0,_n-1, 0, null, 0);
	}
	
	private float getRecursiveInterval(int minBound, int maxBound, float parentMean, AberrantInterval parentInterval, int level) {
		int   maxBeg, maxEnd;
		float maxScore, score, mean;

		if (maxBound == minBound) {  // single data point
				return (0.0f);
		}
		
		// Both searches are replaced on every call; their _beg and _end are relative to minBound
		// and are shifted below.
		_posVec =  new QWLookAheadAlg(_data, _err, minBound, maxBound, parentMean, +1, _thresh);
	
		maxScore =   _posVec.findMaxInterval();
		
		_negVec = new QWLookAheadAlg(_data, _err, minBound, maxBound, parentMean, -1, _thresh);
		
		float maxScoreNeg = _negVec.findMaxInterval();

		// On equal scores the negative interval is taken.
		if (maxScore > maxScoreNeg) {
			if (maxScore < _thresh) {
				return (0.0f);
			}
			maxBeg = _posVec._beg;
			maxEnd = _posVec._end;
			score = maxScore;
			mean = _posVec.getMean(maxBeg, maxEnd) + parentMean;
		} else {
			if (maxScoreNeg < _thresh) {
				return (0.0f);
			}
			maxBeg = _negVec._beg;
			maxEnd = _negVec._end;
			score = - maxScoreNeg;
			mean = - _negVec.getMean(maxBeg, maxEnd) + parentMean;
		}

		maxScore = Math.max(maxScore, maxScoreNeg);
	
		maxBeg += minBound;
		maxEnd += minBound ;

		// The tree stores original row indices, while numOfNonNaNProbes counts only the compacted
		// points, so it can be smaller than the index span.
		AberrantInterval interval = new AberrantInterval(_chr, _ref[maxBeg], _ref[maxEnd], mean, level);
		
		interval.numOfNonNaNProbes = maxEnd - maxBeg + 1;		
		interval.score = score;

		interval.pval = Math.pow(10.0, -Stats.calcLogNormPval(maxScore));
		
		// The order left, this interval, nested, right keeps siblings in left-to-right order in
		// the roots or the parent's children; the left and right parts keep the caller's parent
		// and parentMean, while the nested part uses this interval and its mean.
		getRecursiveInterval(minBound, maxBeg - 1, parentMean, parentInterval, level);
		
		_tree.addInterval(interval, parentInterval);
		
		if (_nestedOn) {
			getRecursiveInterval(maxBeg, maxEnd, mean, interval, level + 1);
		}
		
		getRecursiveInterval(maxEnd + 1, maxBound, parentMean, parentInterval, level);
		
		return (maxScore);
	}
	
	public IntervalTree getIntervalTree() {
		return (_tree);
	}
	

}
