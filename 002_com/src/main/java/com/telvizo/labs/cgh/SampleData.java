/*
 * Stores one sample's log-ratio values, and optionally its error values, per chromosome; setData
 * fills them one chromosome at a time. The getters return the stored rows or flatten them with
 * Stats.concatenate. The residual getters subtract segment means from copies before flattening.
 * correct shifts every stored value in place. calcDLRS caches its result in _dlrs, which starts at
 * -1 to mean not yet computed.
 */
package com.telvizo.labs.cgh;

import com.telvizo.labs.cgh.stats.Stats;

import java.io.Serializable;

public class SampleData implements Serializable {

  private String _name;
  private float[][] _logRatio; // indexed by chr, probeNum
  private float[][] _error; // indexed by chr, probeNum
  private float _dlrs;

  public SampleData(String name, int numOfChrs) {
    _name = name;
    // The rows start null, so each chromosome needs setData before use; correct reads the length
    // of every row.
    _logRatio = new float[numOfChrs][];
    _error = new float[numOfChrs][];
    _dlrs = -1;
  }

  public void setData(int chr, int numOfProbes, float[] logRatio, float[] error) throws BadDesignException {
    _logRatio[chr] = new float[numOfProbes];
    // A null error array leaves this chromosome without an error row, so getDataError then returns
    // null.
    if (error != null) _error[chr] = new float[numOfProbes];
    else _error[chr] = null;
    // Copies the first numOfProbes values. An input that is too short raises BadDesignException
    // and leaves the new logRatio row partly filled.
    try {
      for (int i = 0; i < numOfProbes; i++) {
        _logRatio[chr][i] = logRatio[i];
        if (error != null) _error[chr][i] = error[i];
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new BadDesignException("logRatio/error array too short");
    }
  }

  public String getName() { return _name; }
  public void setName(String s) { _name = s; }

  public float[] getDataLogRatio(int chr) throws BadDesignException {
    try {
      return _logRatio[chr];
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new BadDesignException("Invalid chromosome number");
    }
  }

  public float[] getDataLogRatioAllChrs() {
    return Stats.concatenate(_logRatio);
  }

  public float[] getDataLogRatioAutosomes() {
    return Stats.concatenate(_logRatio,0,_logRatio.length-2);
  }

  public float[] getDataLogRatioResiduals(int chr, Interval[] segments) {
    // Works on a clone, so the stored log ratios stay unchanged.
    float[] ret = _logRatio[chr].clone();
    // Only segments on this chromosome apply. Each one subtracts its mean from indexes begInd
    // through endInd inclusive and skips indexes past the row end. For example, a segment 2..4
    // with mean 0.5 turns 0.3 at index 3 into -0.2. Overlapping segments each subtract.
    for (Interval seg : segments) if (seg.chr == chr) {
      for (int i = seg.begInd; i <= seg.endInd; i++) if (i < ret.length) ret[i] -= seg.mean;
    }
    return ret;
  }

  public float[] getDataLogRatioResidualsAllChrs(Interval[] segments) {
    int max = _logRatio.length;
    float[][] ret = new float[max][];
    for (int i=0; i<max;i++) {
      ret[i] = getDataLogRatioResiduals(i, segments);
    }

    return Stats.concatenate(ret);
  }

  public float[] getDataError(int chr) throws BadDesignException {
    try {
      return _error[chr];
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new BadDesignException("Invalid chromosome number");
    }
  }

  /**
   * Subtracts diff from every probe of every chromosome; NaN entries stay NaN.
   */
  public void correct(float diff) {
    int maxChrs = _logRatio.length;
    for (int chr = 0; chr < maxChrs; chr++) {
      int maxProbes = _logRatio[chr].length;
      for (int i = 0; i < maxProbes; i++) {
        _logRatio[chr][i] -= diff;
      }
    }
  }

  public float calcDLRS() {
    // Any value above -1 counts as cached, so after the first computation this returns at once.
    if (_dlrs > -1) return _dlrs;

    _dlrs = Stats.calcDlrs75(Stats.concatenate(_logRatio));
    // Raises small results to a floor, for example 0.004 becomes 0.01, which also keeps the cached
    // value above the -1 marker.
    if (_dlrs < 0.01) _dlrs = 0.01F;
    return _dlrs;
  }

  public int getNumOfRealProbes(int chr) {
    return Stats.countNonNaNs(_logRatio[chr]);
  }

  public int getTotalNumOfRealProbes() {
    int count = 0;
    if(_logRatio==null)
      return count;
    int max = _logRatio.length;
    for (int i=0; i < max; i++) {
      count += Stats.countNonNaNs(_logRatio[i]);
    }
    return count;
  }
}
