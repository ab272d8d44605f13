/*
 * Scores a common aberrant interval across samples with a single-sided single-sample t-test
 * against zero. getIntervalScores gathers one score per analyzed sample, from either one combined
 * analyzer or one analyzer per sample. scoreCommonInterval then either tests all non-NaN scores,
 * or with tryAllPrefixes sorts them and tests growing subsets taken from the end matching the
 * interval direction, keeping the subset with the lowest p-value and the sample indices it came
 * from. The option is exposed as argument index 2, after the two inherited arguments.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.stats.DoubleInt;
import com.telvizo.labs.cgh.stats.TTest;
import com.telvizo.labs.cgh.stats.TestScore;

import java.util.Arrays;

/**
 * The subclass of CommonAberrationAnalyzer that uses a single-sided single-sample t-test
 */
public class TTestCommonAberrationAnalyzer extends CommonAberrationAnalyzer {
  
  private static final long serialVersionUID = 1L;

  private boolean _tryAllPrefixes;
  
  /** Constructor for a single analyzer holding all samples */
  public TTestCommonAberrationAnalyzer(StepGramAnalyzer sga) throws AnalysisException {
    super(sga);
    // Three arguments: the two handled by the superclass plus tryAllPrefixes at index 2.
    _numOfArgs = 3;
    _tryAllPrefixes = true;
  }
  
  /** Constructor for a collection of analyzers, one per sample */
  public TTestCommonAberrationAnalyzer(StepGramAnalyzerCollection sgas) throws AnalysisException {
    super(sgas);
    _numOfArgs = 3;
    _tryAllPrefixes = true;
  }
  
  public String getArgName(int i) throws IllegalAccessException {
    if (i < 2) return super.getArgName(i);
    if (i == 2) return "tryAllPrefixes?";
    throw new IllegalAccessException("Invalid argument");
  }

  /** @return the type of argument for a given index */
  public ArgType getArgType(int i) throws IllegalAccessException {
    if (i < 2) return super.getArgType(i);
    if (i == 2) return ArgType.AT_BOOLEAN;
    
    throw new IllegalAccessException("Invalid argument");
  }

  /** assigns arguments to the algorithm*/
  public void setArg(int i, boolean a) throws IllegalAccessException {
    // Only index 2 is accepted here; any other index, including the inherited ones, throws.
    if (i == 2) {_tryAllPrefixes = a; return;}
    throw new IllegalAccessException("Invalid argument");
  }

  public Object getArg(int i) throws IllegalAccessException {
    if (i < 2) return super.getArg(i);
    if (i == 2) return new Boolean(_tryAllPrefixes);
    throw new IllegalAccessException("Invalid argument");
  }

  protected void initCalculation() {}

  protected void scoreCommonInterval(AberrantInterval interval)
      throws BadDesignException, AnalysisException {
    
    TTest t = new TTest();
    TestScore testScore = null;
    double []data = getIntervalScores(interval);
    // Stays false when fewer than two non-NaN scores remain, in which case the final block sets
    // score 0, pval 1 and no samples.
    boolean res = false;
    if (!_tryAllPrefixes) {
      data = stripNans(data);
      if (data.length > 1) {
        res = true;
        t.setData(data);
        testScore = t.calcTTestSingleSampleSingleSided(0, interval.dir);
        // Multiplying by dir gives the score the interval's sign.
        interval.score = (float)testScore.score * interval.dir;
        interval.pval = testScore.pval;
        interval.samples = new int[0];
      }
    } else {
      DoubleInt []datap = stripNansWithInd(data);
      if (datap.length > 1) {
        res = true;
        // After sorting, a subset of size i is read from the front of datap when dir is -1 and
        // from the back otherwise.
        Arrays.sort(datap);
        int maxn = datap.length;
        // A p-value never exceeds 1, so starting at 2 makes the first tested subset (i = 2) become
        // the best.
        double bestScore = 2, score;
        double tScore = 0;
        int bestn = -1;
        for (int i = 2; i <= maxn; i++) {
          data = new double[i];
          int maxNeg = 0;
          if (interval.dir == -1) {
            for (int j = maxNeg; j < data.length; j++) {
              data[j] = datap[j].val;
            }
          } else {           
            for (int j = 0; j < data.length; j++) {
              // For example, maxn = 5 and i = 3 copies datap[2], datap[3] and datap[4].
              data[j] = datap[maxn - i + j].val;
            }
          }
          
          t.setData(data);
          testScore = t.calcTTestSingleSampleSingleSided(0, interval.dir);
          score = testScore.pval;
          // The strict comparison keeps the smaller subset when two subsets tie on p-value.
          if (score < bestScore) {
            bestScore = score;
            tScore = testScore.score * interval.dir;
            bestn = i;
          }
        }
        if (bestn == -1) throw new AnalysisException("No good prefix found");
        interval.score = (float)tScore;
        interval.pval = bestScore;
        int maxNeg = 0;
        if (interval.dir == -1) {
          maxNeg = 0;
        } else {           
          // Start of the chosen block at the back; with maxn = 5 and bestn = 3 it is 2, giving
          // datap[2..4].
          maxNeg = maxn - bestn;
        }
        interval.samples = new int[bestn];
        for (int j = 0; j < bestn; j++) {
          interval.samples[j] = datap[j + maxNeg].ind;
        }
        // map positions among analyzed samples to sample indices
        for (int j = 0; j < interval.samples.length; j++) {
          // DoubleInt.ind is a position in the per-analyzed-sample array, so it is mapped through
          // _analyzedSamples to a sample index.
          interval.samples[j] = _analyzedSamples[interval.samples[j]];
        }
      }
    }
    if (!res) {
      interval.score = 0;
      interval.pval = 1;
      interval.samples = new int[0];
    }
  }

  /** sets whether more than two prefixes will be tried to eliminate potential outliers */
  public void setTryAllPrefixes(boolean tryAllPrefixes) {_tryAllPrefixes = tryAllPrefixes;}
  
  /** @return whether more than two prefixes will be tried to eliminate potential outliers */
  public boolean getTryAllPrefixes() {return _tryAllPrefixes;}

  /**
   * Counts non-NaNs first to size the result, then copies them in their original order.
   */
  private double []stripNans(double []data) {
    int n = 0;
    for (double f : data) if (!Double.isNaN(f)) n++;
    double [] nData = new double[n];
    int i = 0;
    for (double f : data) {
      if (!Double.isNaN(f)) {nData[i] = f; i++;}
    }
    return nData;
  }
  
  /**
   * Pairs each non-NaN value with its position in data so the position survives sorting.
   */
  private DoubleInt []stripNansWithInd(double []data) {
    int maxn = data.length;
    int n = 0;
    for (double f : data) if (!Double.isNaN(f)) n++;
    DoubleInt []nData = new DoubleInt[n];
    int i = 0;
    for (int j = 0; j < maxn; j++) {
      if (!Double.isNaN(data[j])) {nData[i] = new DoubleInt(data[j], j); i++;}
    }
    return nData;
  }

  /**
   * Builds one score per analyzed sample, in the order of _analyzedSamples, by asking the relevant
   * StepGramAnalyzer to score origInter.
   */
  public double []getIntervalScores(AberrantInterval origInter) throws BadDesignException, AnalysisException {
    // allocate arrays
    double []data = new double[_nAnalyzedSamples];
    // score, mean and pval are saved here and restored after the loop, so origInter keeps these
    // values across the calcIntervalScore calls.
    float origScoreInter = origInter.score;
    float origMeanInter = origInter.mean;
    double origPvalInter = origInter.pval;
    StepGramAnalyzer sga = null;
    int currind;
    for (int m = 0; m < _nAnalyzedSamples; m++) {
      currind = _analyzedSamples[m];
      if (dataCombined) {
        sga = _analyzer;
      } else {
        sga = _analyzerSet.getSGA(currind);
        // A per-sample analyzer is addressed with index 0 instead of the sample's global index.
        currind = 0;
      }
      data[m] = sga.calcIntervalScore(origInter, currind);
    }

    origInter.score = origScoreInter;
    origInter.mean = origMeanInter;
    origInter.pval = origPvalInter;
    return data;
  }
  
  /** @return name of the analysis method */
  public String getName(){return "TTestCommonAberrationAnalyzer";}

  public String getLongName(){return "TTestCommonAberrationAnalyzer";}

  public String toString() {
    return String.format("%s, %s", getLongName(), super.toString());
  }

}
