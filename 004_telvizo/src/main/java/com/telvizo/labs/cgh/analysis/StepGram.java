package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.dataTypes.CountSum;

import java.util.ArrayList;

/** This class implements interval search for single step signal. */
public class StepGram {
  
  /** Non-NaN data points of the signal */
  float []_data;
  
  /** Indices in the original data array for every position in _data */
  int []_ref;
  
  /** Position in _data for every index of the original data array, -1 for NaNs */
  int []_refInv;
  
  /** Thresholds to call an interval aberrant */
  float _thresh;
  /** DLRS used to normalize interval scores */
  float _dlrs;
  
  int _n;
  LookAheadAlg _posVec;
  LookAheadAlg _negVec;
  IntervalTree _tree; 
  boolean _nestedOn;

  int _numUnaff;  
  int _numAmp;
  int _numDel;  

  /** ID of the chromosome the signal made from */
  int _chr;
 
  public StepGram(float []data, int chr, float thresh, boolean nestedOn, float dlrs) {
    this(data, chr, thresh, nestedOn, dlrs,false,0);
  }

  public StepGram(float []data, int chr, float thresh, boolean nestedOn, float dlrs, boolean useMaxNeedSD, float needSD) {
    // remove NaNs, keeping the index mapping in both directions
    
    _n = data.length;
    // Sized to the full input; only the first m entries are filled once NaNs are skipped.
    float []absData = new float[_n];
    int []ref = new int[_n];
    _refInv = new int[_n];
    
    int m = 0;
    for (int i = 0; i < _n; i++) {
      if (Float.isNaN(data[i])) {
        _refInv[i] = -1;
      } else {
        absData[m] = data[i];
        ref[m] = i;
        _refInv[i] = m;
        m++;
      }
    }
    // copy non-NaNs to a new compact array
    if (m < _n) {
      // From here on _n counts non-NaN points only, so every later index into _data, _ref or the
      // interval bounds is in compacted positions.
      _n = m;
      _data = new float[_n];
      System.arraycopy(absData, 0, _data, 0, _n);
      _ref = new int[_n];
      System.arraycopy(ref, 0, _ref, 0, _n);
    } else {
      _data = absData;
      _ref = ref;
    }
    _chr = chr;
    _thresh = thresh;
    _nestedOn = nestedOn;
    
    _dlrs = dlrs;
    
    // Window length handed to both look-ahead searches grows as the square root of the non-NaN
    // count, e.g. 100 points give 10, 99 give 9.
    int accumLength = (int)Math.sqrt(_n);
    // One search runs with direction 1 for raised intervals and one with -1 for lowered ones, over
    // the same compacted data.
    _posVec = new LookAheadAlg(_data, accumLength, 1, thresh,useMaxNeedSD,needSD);
    _negVec = new LookAheadAlg(_data, accumLength, -1, thresh,useMaxNeedSD,needSD);
  }
  
  public float calcIntervals() {
    return calcIntervals(0);
  }
  
  /** calcIntervals is the main function for this class, and finds interval in _data;
   * @param borderline - baseline level the interval search is measured against;  */
  public float calcIntervals(float borderline) {
    
    _tree = new IntervalTree();
    
    _numUnaff = _numAmp = _numDel = -1;
    // The whole compacted range is searched; end is exclusive.
    return getRecursiveInterval(0, _n, borderline, null, 0);
  }
  
  private float getRecursiveInterval(int beg, int end, float borderline, AberrantInterval parent, int level) {
    // An empty range ends the recursion and adds nothing.
    if (end == beg) return 0;
    float vp = _posVec.findMaxInterval(beg, end, borderline);
    float vn = _negVec.findMaxInterval(beg, end, -borderline);
    float res;
    int mbeg, mend;
    float newBorder;
    float interScore;
    if (vp > vn) {
      // The stronger direction wins; if even that is under the threshold the range holds no
      // interval and recursion stops here.
      if (vp < _thresh) return 0;
      mbeg = _posVec._beg;
      mend = _posVec._end;
      interScore = vp;
      newBorder = _posVec.getMean(mbeg, mend);
    } else {
      if (vn < _thresh) return 0;
      mbeg = _negVec._beg;
      mend = _negVec._end;
      // Negative intervals store a negated score and mean so the sign gives the direction.
      interScore = -vn;
      newBorder = -_negVec.getMean(mbeg, mend);
    }
    res = Math.max(vp, vn);
   
    // Bounds are mapped back to original array indices, so a stored interval may span NaN
    // positions that are not counted in numOfNonNaNProbes.
    AberrantInterval interval = new AberrantInterval(_chr, _ref[mbeg], _ref[mend], newBorder, level);
    interval.numOfNonNaNProbes = (mend - mbeg + 1);
    interval.score = interScore / _dlrs;
    // The p-value uses the unsigned best score scaled by _dlrs, unlike the signed interval score.
    interval.pval = Math.pow(10, -Stats.calcLogNormPval(res / _dlrs));
    
    // search left of the interval, then nested inside it, then right of it
    getRecursiveInterval(beg, mbeg, borderline, parent, level);
    // The interval is added after the left side is searched, so siblings go into the tree in
    // left-to-right order.
    _tree.addInterval(interval, parent);
    if (_nestedOn) {
      // Nested search uses the interval's own mean as the new baseline and an inclusive end, hence
      // mend + 1.
      getRecursiveInterval(mbeg, mend + 1, newBorder, interval, level + 1);
    }
    getRecursiveInterval(mend + 1, end, borderline, parent, level);
    return res;
  }

  public IntervalTree getIntervalTree() {
    return _tree;
  }
  
  public int getSize() {
    return _n;
  }

  public int getNumOfUnaffectedProbes() {
    // Counts are cached after the first call; calcIntervals resets them to -1.
    if (_numUnaff > -1) return _numUnaff;
    ArrayList<AberrantInterval> rootIntervals = _tree.getRootIntervals();
    int n = 0;
    for (AberrantInterval interval : rootIntervals) {
      // Interval bounds are original indices, so _refInv turns them back into compacted positions
      // before counting; NaNs inside an interval are not counted.
      n += (_refInv[interval.endInd] - _refInv[interval.begInd]) + 1;
    }
    _numUnaff = _n - n;
    return _numUnaff;
  }

  public int getNumOfAmplifiedProbes() {
    if (_numAmp > -1) return _numAmp;
    ArrayList<AberrantInterval> rootIntervals = _tree.getRootIntervals();
    int n = 0;
    for (AberrantInterval interval : rootIntervals) {
      if (interval.mean > 0) {
        n += (_refInv[interval.endInd] - _refInv[interval.begInd]) + 1;
      }
    }
    _numAmp = n;
    return _numAmp;
  }

  public int getNumOfDeletedProbes() {
    if (_numDel > -1) return _numDel;
    ArrayList<AberrantInterval> rootIntervals = _tree.getRootIntervals();
    int n = 0;
    for (AberrantInterval interval : rootIntervals) {
      if (interval.mean < 0) {
        n += (_refInv[interval.endInd] - _refInv[interval.begInd]) + 1;
      }
    }
    _numDel = n;
    return _numDel;
  }
  
  /** @return the total number of un-affected probes and the sum of their values */
  public CountSum getNumSumOfUnaffectedProbes() {
    // Marks compacted positions covered by any root interval; nested intervals lie inside their
    // roots and need no marking.
    boolean []a = new boolean[_n];
    
    for (int i = 0; i < _n; i++) {
      a[i] = false;
    }
    ArrayList<AberrantInterval> rootIntervals = _tree.getRootIntervals();
    for (AberrantInterval interval : rootIntervals) {
      for (int i = _refInv[interval.begInd]; i <= _refInv[interval.endInd]; i++) {
        a[i] = true;
      }
    }
    
    CountSum cs = new CountSum();
    for (int i = 0; i < _n; i++) {
      if (!a[i]) {
        cs.num++;
        cs.sum += _data[i];
      }
    }
    return cs;
  }
  
  public CountSum[] getRootIntervalsSizeHeight() {
    ArrayList<AberrantInterval> rootIntervals = _tree.getRootIntervals();
    int n = rootIntervals.size();
    CountSum []ci = new CountSum[n];
    for (int i = 0; i < n; i++) {
      AberrantInterval interval = rootIntervals.get(i);
      ci[i] = new CountSum();
      // num is the non-NaN probe count and sum holds the interval mean, not a sum.
      ci[i].num = _refInv[interval.endInd] - _refInv[interval.begInd] + 1;
      ci[i].sum = interval.mean;
    }
    return ci;
  }
  
  public IntervalTree get_tree() {
    return _tree;
  }
}
