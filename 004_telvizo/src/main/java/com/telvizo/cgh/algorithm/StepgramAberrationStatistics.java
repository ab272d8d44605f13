/*
 * Holds a deprecated aberration-statistics class whose execute does no work, plus two private
 * inner classes that search a data series for strong intervals. Segment stores a series, flipped
 * in sign if asked, and precomputes running sums, per-position mean bounds and a square-root
 * table. Its FindMaxInterval scores an interval as the sum of its values minus a baseline, divided
 * by the square root of its length, and keeps the best one. Intervals runs that search on a
 * positive and a negated copy, records the stronger hit if it passes a threshold, then recurses
 * inside the hit and on each side of it.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import org.apache.log4j.Logger;

/**
 * 
 * <p> Stepgram aberration statistics. execute performs no analysis and returns null.</p>
 *
 */
@Deprecated
public class StepgramAberrationStatistics implements IAberrationStatistics {

    private static Logger objLogger = Logger.getLogger(StepgramAberrationStatistics.class.getName());

    /**
     * Every call returns null whatever the arguments, so callers must not dereference the result.
     */
    @Override
    public AbstractResults execute(String pStrDesignId, MicroArrayInfo[] pArrlstMicroArrayInfo,
            MicroArrayInfo[] pArrlstControlMicroArrayInfo, Design pObjDesign,
            AberrationResults pObjAberrationResults, CalibrationResults pObjCalibrationResults,
            Double pDblThresholdDependencyFactor, Util.DATATYPE pEnumDatatype, String dirString,
            String barc, String[] strArrSequenceNames, Boolean pBlnIsProbeSpecific)
            throws CGHException {

        return null;
    }

    /**
     * Auxiliary class tied to intervals and used throughout...
     */
    private class Segment {
        double[] _arr, _runSum, _max, _sqrt;
        int _k; //max length of interval that we recurse over 
        int _n; //chr size
        int _beg;
        int _end;

        /**
         * Must run before any search, since init builds the arrays FindMaxInterval and GetMean
         * read; pintSign of -1 turns negative runs into positive ones so one search handles both
         * directions.
         */
        boolean SetData(double[] pdblData, int pintNumDataPoints, int pintMaxIntervalSize,
                int pintSign) {
            _n = pintNumDataPoints;
            _arr = new double[_n];

            for (int i = 0; i < pintNumDataPoints; i++) {
                _arr[i] = pdblData[i] * pintSign;
            }

            _k = pintMaxIntervalSize;
            init();

            return true;
        }

        void init() {

            int i, j;
            double d, d1, d2;

            int sqrtSize = _n + 1;
            _runSum = new double[_n];
            _max = new double[_n];
            d = 0;
            for (i = 0; i < _n; i++) {
                d += _arr[i];
                _runSum[i] = d;

                // _max[i] is the largest mean of the next 1.._k values after i, floored at 0.01;
                // FindMaxInterval uses it as a bound to size its jumps.
                for (_max[i] = 0.01f, d1 = 0, d2 = (-100), j = 1; j <= _k && i + j < _n; j++) {

                    d1 += _arr[i + j];
                    if (d1 / j > _max[i]) {
                        _max[i] = d1 / j;
                    }
                    if (_arr[i + j] > d2) {
                        d2 = _arr[i + j];
                    }
                }
            }

            // Holds sqrt(0).._n so the score divisor is a lookup; length s never exceeds _n
            // because m stays below pend, which is at most _n.
            _sqrt = new double[sqrtSize];
            for (int i1 = 0; i1 < sqrtSize; i1++) {
                _sqrt[i1] = Math.sqrt(i1);
            }

        }

        // find max interval on range [0, _n)
        double FindMaxInterval() {
            // The baseline is 0, so raw values are scored.
            return FindMaxInterval(0, _n, 0);
        }

        // find max interval on range [ppstart, pend)
        double FindMaxInterval(int ppstart, int pend, double pdblPrevMedian) {
            int s, m, i;
            double r, max, tmp, factor, tmp2;
            for (s = ppstart, max = -100; s < pend; s++) {
                if (max < _arr[s]) {
                    max = _arr[s] - pdblPrevMedian;
                }
            }
            // r starts as a score bound from the single values and rises whenever a longer
            // interval scores higher.
            r = max;
            max = 0;

            // Each start i grows its interval end m forward; the interval [_beg, _end] with the
            // best score so far is kept, and the best score is returned.
            for (i = ppstart; i < pend; i++) {
                // start with one-element interval [i, i]
                tmp = _arr[i] - pdblPrevMedian;

                m = i;
                s = 1;
                factor = _max[i] - pdblPrevMedian;
                tmp2 = tmp / _sqrt[s];
                if (tmp2 > max) {
                    max = tmp2;
                    _beg = i;
                    _end = m;
                }

                while (m < pend) {
                    // algorithm decides how large next jump be
                    int jump = 1;

                    // While the current score is not above r, the quadratic in factor estimates
                    // how many more values are needed before the score could reach r, so that many
                    // ends are skipped; the jump is clamped to 1.._k.
                    if (tmp2 <= r) {
                        jump = ((int) ((r * r - 2 * factor * tmp + r
                                * Math.sqrt(r * r - 4 * factor * tmp + 4 * factor * factor * s)) / (2 * factor * factor))) + 1;
                        if (jump < 1) {
                            jump = 1;
                        }
                        if (jump > _k) {

                            jump = _k;
                        }
                    }

                    s += jump;
                    // Taking the running sum at the old end and adding it back at the new end adds
                    // the values between them, each less the baseline.
                    tmp2 = tmp - (_runSum[m] - pdblPrevMedian * m);
                    m += jump;
                    if (m >= pend) {
                        break;
                    }

                    tmp = tmp2 + (_runSum[m] - pdblPrevMedian * m);
                    tmp2 = tmp / _sqrt[s];

                    if (tmp2 > max) {
                        max = tmp2;
                        _beg = i;
                        _end = m;
                    }
                    if (tmp2 > r) {
                        r = tmp2;
                    }
                }
            }
            return (max);
        }

        //ppstart, end are inclusive
        double GetMean(int ppstart, int pend) {
            // Both bounds are inclusive: with _runSum = [1, 3, 6], GetMean(1, 2) = (6 - 1) / 2 =
            // 2.5.
            if (ppstart == 0) {
                return _runSum[pend] / (pend + 1);
            } else {
                return (_runSum[pend] - _runSum[ppstart - 1]) / (pend - ppstart + 1);
            }

        }
    }

    private class Intervals {
        public int _num;
        int _m;
        double _t;
        Segment _posSeg;
        Segment _negSeg;
        /**
         * Split into three blocks of size _m, holding starts, inclusive ends and signed scores;
         * with _m = 4, hit 2 sets indexes 2, 6 and 10, so the array needs at least 3 * _m slots.
         */
        double _intervals[]; //values of start , end and lgr

        // Constructor for intervals
        Intervals(double intervals[], int pm, double data[], int pn, double pt, int pk) {

            _posSeg = new Segment();
            _negSeg = new Segment();
            _t = pt;
            _m = pm;
            _intervals = intervals;
            _num = 0;
            _posSeg.SetData(data, pn, pk, 1);
            _negSeg.SetData(data, pn, pk, -1);
            // Searches the half-open range [0, pn) with baseline 0; _num ends up as the count of
            // hits stored.
            GetRecursiveInterval(0, pn, 0);

        }

        private void GetRecursiveInterval(int intervalStart, int intervalEnd, double pdblPrevMedian) {
            int s, e;

            if (intervalEnd == intervalStart) {
                return;
            }

            // Recursion stops once _m hits are stored, which keeps writes inside the three blocks.
            if (_num == _m) {
                return;
            }

            double max1 = (_posSeg.FindMaxInterval(intervalStart, intervalEnd, pdblPrevMedian));
            double max2 = (_negSeg.FindMaxInterval(intervalStart, intervalEnd, -pdblPrevMedian));

            // On a tie the negative copy wins, and its score is stored negated so the sign shows
            // the direction.
            if (max1 > max2) {
                //If it is smaller than threshold then quit
                if (max1 < _t) {
                    return;
                }

                s = _posSeg._beg;
                e = _posSeg._end;
            } else {
                if (max2 < _t) {
                    return;
                }

                //Change the sign to negative for segmean
                max1 = -max2;
                s = _negSeg._beg;
                e = _negSeg._end;
            }

            _intervals[_num] = s;
            _intervals[_num + _m] = e;
            _intervals[_num + 2 * _m] = max1;
            _num++;

            /*
             * Following logic is based on assumption that after finding the 
             * maximal interval there are other intervals of the chr that are
             * independent.so one should look at more than 1 independent intervals.
             * The recurrence relation suggests the following.    
             */
            GetRecursiveInterval(s, e + 1, _posSeg.GetMean(s, e));
            GetRecursiveInterval(intervalStart, s, 0.0);
            GetRecursiveInterval(e + 1, intervalEnd, 0.0);

        }
    }// end of Intervals class
}
