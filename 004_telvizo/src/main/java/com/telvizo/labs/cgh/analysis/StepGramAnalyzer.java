/*
 * Runs a step-gram aberration search for each sample and chromosome and answers later queries from
 * the resulting interval trees. setData sizes the per-sample state: dirty flags, DLRS scale
 * factors and the error-model alphas. analyze walks each chromosome's fenced segments with a
 * StepGram and merges their root intervals into one tree per chromosome. It shifts interval
 * indices back to chromosome coordinates and stores each tree in a soft in-memory cache and
 * through PersistenceManager. Query methods (filtered intervals, fuzziness values, residuals,
 * export) first re-analyse a dirty sample. Lowering the minimum threshold or changing the delta
 * height marks every sample dirty.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.dataTypes.CountSum;
import com.telvizo.labs.dataTypes.FloatPair;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Analyzer arguments are addressed by index 0 to 7; each index has one type, and the matching
 * setArg overload accepts it.
 */
public class StepGramAnalyzer extends ADMAnalyzer implements Serializable {
  
     private static Logger objLogger = Logger.getLogger(StepGramAnalyzer.class.getName());
    
  private String[] previousArrays = null;
  /**
   * Lowest aberration threshold requested so far; trees are built at this level, so a higher
   * threshold can be served by filtering. It starts at 50, and the constructor lowers it to 3
   * because updateMinThreshold only ever lowers it.
   */
  private float _minThresh = 50.0f;
  /**
   * Minimum height difference used as a filter; setMinDeltaHeight ignores changes of 0.001 or
   * less.
   */
  private float _minMeanDiff;
  public boolean _nestedOn;
  public boolean _dlrsOn;
  public boolean _useADM3ErrorModel;
  public boolean _filterByADM3ErrorModel;

  private int _minimumNumberOfProbesFilter;
  /**
   * Per-sample error-model alpha and the threshold it was estimated at; -1 in both marks a sample
   * with no estimate yet, and getIterativeAlpha reuses an alpha only when the threshold matches
   * exactly.
   */
  public float[] _alphasThresholds, _alphas;
  
  /**
   * Transient, so it is null after deserialization; setIntervalTreeForChr and
   * getIntervalTreeForChr recreate it on demand. Keys have the form sample_<n>Intervals_<c>.
   */
  protected transient  SoftHashMap cache = new SoftHashMap(0); 
  
  /**
   * True means the sample's stored trees no longer match the current settings and must be rebuilt
   * before they are read.
   */
  protected boolean[] _dirtySample;
  /**
   * Per-sample scale factor; analyze multiplies the minimum threshold by it and also passes it to
   * StepGram. When DLRS units are off, every entry is _noDlrsVal.
   */
  protected float[] _dlrs;
  /**
   * Static, so all instances share it; each constructor resets it to 1, and setData reads it when
   * DLRS units are off.
   */
  protected static float _noDlrsVal;
  
  protected int _maxNestingFilter;
  /**
   * Key under which trees are persisted and looked up; it stays null until set_resultID is called.
   */
  protected String _resultID = null;
  
  public StepGramAnalyzer() {
    _numOfArgs = 6;
    // Lowers the starting threshold of 50 to 3.
    updateMinThreshold(3.0f);
    // _minMeanDiff already defaults to 0, so this changes nothing and invalidates nothing.
    setMinDeltaHeight(0.0f);
    _nestedOn = true;
    _dlrsOn = true;
    _useADM3ErrorModel = false;
    _filterByADM3ErrorModel =  false;
    setMinimumNumberOfProbesFilter(0);
    setMaxNestingFilter(Integer.MAX_VALUE);
    
    _alphas = null;
    _alphasThresholds = null;
    _noDlrsVal = (float) 1;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Analyzer interface methods                                            //
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public String getArgName(int arg) throws IllegalAccessException {
    switch (arg) {
      case 0: {
        return "min threshold";
      }
      case 1: {
        return "nested intervals";
      }
      case 2: {
        return "use DLRS units";
      }
      case 3: {
        return "min mean difference";
      }
      case 4: {
        return "use new error model";
      }
      case 5: {
        return "filter aberration useing new error model";
      }
      case 6: {
        return "Minimum number of probes filter";
      }
      case 7: {
        return "Maximal nesting level filter (zero for no nesting) ";
      }
      default: {
        throw new IllegalAccessException("Invalid arg");
      }
    }
  }
  
  @Override
  public ArgType getArgType(int arg) throws IllegalAccessException {
    switch (arg) {
      case 0: {
        return ArgType.AT_FLOAT;
      }
      case 1: {
        return ArgType.AT_BOOLEAN;
      }
      case 2: {
        return ArgType.AT_BOOLEAN;
      }
      case 3: {
        return ArgType.AT_FLOAT;
      }
      case 4: {
        return ArgType.AT_BOOLEAN;
      }
      case 5: {
        return ArgType.AT_BOOLEAN;
      }
      case 6: {
        return ArgType.AT_INT;
      }
      case 7: {
        return ArgType.AT_INT;
      }
      default: {
        throw new IllegalAccessException("Invalid arg");
      }
    }
  }
  
  @Override
  public void setArg(int arg, float val) throws IllegalAccessException {
    switch (arg) {
      case 0: {
        // The analyzer is invalidated on any change, but updateMinThreshold only lowers the stored
        // value. Raising the threshold therefore rebuilds the trees at the old, lower level.
        if (getMinThreshold() != val) {
          invalidate();
        }
        updateMinThreshold(val);
        break;
      }
      case 3: {
        // setMinDeltaHeight also invalidates, but only for changes above 0.001; this exact
        // comparison invalidates on smaller changes too.
        if (getMinDeltaHeight() != val) {
          invalidate();
        }
        setMinDeltaHeight(val);
        break;
      }
      default: {
        throw new IllegalAccessException("Invalid argument");
      }
    }
  }
  
  @Override
  public void setArg(int arg, boolean val) throws IllegalAccessException {
    switch (arg) {
      case 1:
        if (_nestedOn != val) {
          invalidate();
        }
        _nestedOn = val;
        break;
      case 2:
        // analyze reads _dlrs for every sample, so the scale factors are rebuilt as soon as the
        // unit choice changes. With no data loaded, setData fills them later.
        if (_dlrsOn != val) {
          invalidate();
          if (_data != null) {
            if (val) {
              _dlrs = _data.calcDLRS();
            } else {
              _dlrs = new float[_data.getNumOfSamples()];
              Arrays.fill(_dlrs, _noDlrsVal);
            }
          }
        }
        _dlrsOn = val;
        break;
      case 4:
        if (_useADM3ErrorModel != val) {
          invalidate();
        }
        _useADM3ErrorModel = val;
        break;
      case 5:
        // No invalidation is needed, because this flag is applied in getIntervals when the trees
        // are filtered, not when they are built.
        _filterByADM3ErrorModel = val;
        break;
      default:
        throw new IllegalAccessException("Invalid argument");
    }
  }
  
  @Override
  public Object getArg(int arg) throws IllegalAccessException {
    switch (arg) {
      case 0: {
        return getMinThreshold();
      }
      case 1: {
        return _nestedOn;
      }
      case 2: {
        return _dlrsOn;
      }
      case 3: {
        return getMinDeltaHeight();
      }
      case 4: {
        return _useADM3ErrorModel;
      }
      case 5: {
        return _filterByADM3ErrorModel;
      }
      case 6: {
        return getMinimumNumberOfProbesFilter();
      }
      default: {
        throw new IllegalAccessException("Invalid argument");
      }
    }
    
  }
  
  @Override
  public String getName() {
    return "StepGramAnalyzer";
  }
  
  @Override
  public String getLongName() {
    return String.format("%s minThresh=%.2f recurse=%s DLRS=%s minDiff=%.2f newErrorModel=%s, filter=%s, minProbesFilter=%s",
        getName(), getMinThreshold(), _nestedOn, _dlrsOn, getMinDeltaHeight(), _useADM3ErrorModel, _filterByADM3ErrorModel, getMinimumNumberOfProbesFilter());
  }
  
  @Override
  public void setDataLightWeight(ArrayData data) {
    // Only the superclass data is set; the dirty flags, DLRS values and alphas that setData
    // allocates are left untouched. initData can size them for a single sample.
    super.setData(data);
  }
  
  @Override
  public void setData(ArrayData data) {
    super.setData(data);
    int numOfSamples = _data.getNumOfSamples();
    // Every sample starts dirty, so the first query on any sample triggers its analysis.
    _dirtySample = new boolean[numOfSamples];
    
    for (int i = 0; i < numOfSamples; i++) {
      _dirtySample[i] = true;
    }
    
    if (_dlrsOn) {
      _dlrs = _data.calcDLRS();
    } else { // assumes _noDlrsVal is inited
      _dlrs = new float[numOfSamples];
      for (int i = 0; i < numOfSamples; i++) {
        _dlrs[i] = _noDlrsVal;
      }
    }
    
    // For ADM3 error model
    _alphas = new float[numOfSamples];
    // The -1 sentinels make the first getIterativeAlpha call with a positive threshold compute a
    // fresh alpha.
    _alphasThresholds = new float[numOfSamples];
    
    for (int i = 0; i < numOfSamples; i++) {
      _alphas[i] = -1.0f;
      _alphasThresholds[i] = -1.0f;
    }
    
  }
  
  /**
   * Sizes the per-sample state for exactly one sample, with a caller-given DLRS value. Unlike
   * setData, the dirty flag is left false, the Java default.
   */
  public void initData(float dlrsVal) {
    _dirtySample = new boolean[1];
    _dlrs = new float[1];
    _dlrs[0] = dlrsVal;
    
    // For ADM3 error model
    _alphas = new float[1];
    _alphasThresholds = new float[1];
    
    _alphas[0] = -1.0f;
    _alphasThresholds[0] = -1.0f;
  }
  
  @Override
  public boolean analyze() throws AnalysisException {
    if (_data == null) {
      throw new AnalysisException("CGH data not provided");
    }
    
    int numOfSamples = _data.getNumOfSamples();
    int[] samples = new int[numOfSamples];
    for (int i = 0; i < numOfSamples; i++) {
      samples[i] = i;
    }
    return analyze(samples);
  }
  
  /**
   * For each requested sample and chromosome, honours a pending cancel, runs StepGram on each
   * fenced segment, merges the roots into one chromosome tree, stores it, and then marks the
   * sample clean.
   */
  public boolean analyze(int[] sampleIds) throws AnalysisException {
    if (_data == null) {
      throw new AnalysisException("CGH data not provided");
    }
    
    int numOfSamples = _data.getNumOfSamples();
    int numOfChrs = _data.getNumOfChromosomes();

    updateStatus(Operation.Status.BEGIN);
    for (int sampleId : sampleIds) {
      int chrId;
      for (chrId = 0; chrId < numOfChrs; chrId++) {
        
        // wait while a cancel request is pending, then check whether it was confirmed
        boolean tempVar = CGHUtil.isDoCancelProgressBar();
        // Busy-waits until the cancel request is no longer pending.
        while (tempVar) {
         tempVar = CGHUtil.isDoCancelProgressBar();
        }
        
        if (CGHUtil.isCancelProgressBar()) {
          
          // On a confirmed cancel the remaining samples stay dirty, and END is never reported.
          return false;
        }
        
        try {
          // The data object must be an ADTypeAberrationResult. Each row of raw is one fenced
          // segment, and offsets holds the index where that segment starts in the whole
          // chromosome.
          float[][] raw = ( (ADTypeAberrationResult) _data).getFencedLogRatio(chrId);
          
          // get offsets of fenced chromosome
          int[] offsets = ( (ADTypeAberrationResult) _data).getFencedOffSet(chrId);
          
          // get probe positions for un-fenced chromosome
          int[] rawChrProbes = _data.getProbePositions(chrId);
          IntervalTree chrTree = new IntervalTree();
          
          // for every fenced chromosome
          for (int fencedChromesomeIndex = 0; fencedChromesomeIndex < raw.length; fencedChromesomeIndex++) {
            // The threshold is scaled by the sample's DLRS; for example, a minimum of 3 with DLRS
            // 0.2 gives 0.6.
            StepGram steg = new StepGram( raw[fencedChromesomeIndex],
                                          chrId, 
                                          getMinThreshold() * _dlrs[sampleId], 
                                          _nestedOn,
                                          _dlrs[sampleId], 
                                          _useADM3ErrorModel, 
                                          _alphas[sampleId]);
            steg.calcIntervals();
          
            // Roots
            for (AberrantInterval ai : steg.getIntervalTree().getRootIntervals()) {
              // Root intervals from every segment are collected into one chromosome tree. The
              // index shifting below acts on the interval objects themselves.
              chrTree.addInterval(ai, null);
            }
           
            // All intervals
            for (AberrantInterval ai : steg.getIntervalTree().getAllIntervals()) {
              
              // shift indices by the fence offset, clamped to the last probe
              ai.begInd += offsets[fencedChromesomeIndex];
              // Example: offset 100 and begInd 20 give 120; on a chromosome with 110 probes this
              // is clamped to 109.
              if (ai.begInd >= rawChrProbes.length) {
                ai.begInd = rawChrProbes.length - 1;
              }
              ai.endInd += offsets[fencedChromesomeIndex];
              if (ai.endInd >= rawChrProbes.length) {
                ai.endInd = rawChrProbes.length - 1;
              }
              
              // Positions are derived from the shifted indices, so this must come after the offset
              // and clamping.
              ai.translateInd2Pos(_data);
              
            }
          }
          
          setIntervalTreeForChr(sampleId, chrId, chrTree);
        }
        catch (BadDesignException e) {
          // The tree for this chromosome is not stored, yet the sample is still marked clean after
          // the loop.
          e.printStackTrace();
        }
      }
      
      // chrId is declared outside the loop, so here it equals numOfChrs.
      updateStatus(Operation.Status.PROGRESS, (float) (sampleId * numOfChrs + chrId + 1)
          / (numOfSamples * numOfChrs));
      setDirtySample(sampleId, false);
      
    }
    
    updateStatus(Operation.Status.END);
    return true;
  }
  
  @Override
  public AberrantInterval[] getIntervals(int sampleIdIndex, int chrId) throws AnalysisException {
    try {
      return getIntervals(sampleIdIndex, chrId, getMinThreshold(), getMinDeltaHeight());
    }
    catch (AnalysisException e) {
      e.printStackTrace();
    }
    
    return new AberrantInterval[0];
  }
  
  public AberrantInterval[] getIntervals(int sampleIdIndex,
                                  int chrId,
                                  float minAbberThresholdFilter,
                                  float minHeightDiffFilter) throws AnalysisException {
    
    // A filter below the level the trees were built at needs a rebuild of every sample; a higher
    // filter reuses the existing trees.
    if (minAbberThresholdFilter < getMinThreshold()) {
      invalidate();
    }
    updateMinThreshold(minAbberThresholdFilter);
    setMinDeltaHeight(minHeightDiffFilter);
    
    // ADM3 values:
    if (isDirtySample(sampleIdIndex)) {
      analyze(new int[] { sampleIdIndex });
    }
    
    float alpha = 0;
    // An alpha is estimated only to filter by the error model when the trees were built without
    // it. The threshold is capped at 6, so a filter of 8 estimates alpha at 6; otherwise alpha
    // stays 0.
    if (!_useADM3ErrorModel && _filterByADM3ErrorModel) {
      // Test if new error model has an effect on the filter
      alpha = getIterativeAlpha(sampleIdIndex, Math.min(minAbberThresholdFilter, (float) 6));
    }
    
    AberrantInterval[] filteredAndMergeIntervals = null;
    IntervalTree intervalTree = getIntervalTreeForChr(sampleIdIndex, chrId);
      
    // Clone the filtered intervals and rebuild the parent/child links among the clones
     filteredAndMergeIntervals = intervalTree.getIntervals(
        minAbberThresholdFilter,getMinDeltaHeight(), alpha,
        _minimumNumberOfProbesFilter,getMaxNestingFilter());
     
     int numOfIntervals = filteredAndMergeIntervals.length;
     AberrantInterval[] ret = new AberrantInterval[numOfIntervals];
     try {
       for (int i=0 ; i < numOfIntervals ; i++)
         ret[i] = filteredAndMergeIntervals[i].clone();
       
     } catch (CloneNotSupportedException e) {
       e.printStackTrace();
     }
     
     
     // parentId indexes into the returned array, and -1 marks a root. Each clone's children list
     // is emptied, then refilled as its children point back at it.
     for (AberrantInterval interval : ret) {
       interval.children.clear();
       
       if (interval.parentId == -1 ) 
          interval.parent = null;
       else {
          interval.parent = ret[interval.parentId];
         interval.parent.children.add(interval);     
       }
       
     }
     
     return ret;
    
  }

  /**
   * Reads the stored tree directly, without re-analysing a dirty sample.
   */
  public int getNumOfIntervals(int sampleIdIndex, int chr) {
    return getIntervalTreeForChr(sampleIdIndex, chr).getIntervals(
        getMinThreshold(), getMinDeltaHeight()).length;
  }
  
  /**
   * For each root interval at aberThresh on one chromosome, num is its count of non-NaN log ratios
   * and sum is the interval's mean.
   */
  private ArrayList<CountSum> getFuzzinessValues(int sampleIdIndex,
                                                    int chr,
                                                    float aberThresh) throws AnalysisException,
                                                                             BadDesignException {
    ArrayList<CountSum> vec = new ArrayList<CountSum>(10);
    // A lower threshold than the one the trees were built with requires a rebuild of every sample.
    if (aberThresh < getMinThreshold()) {
      updateMinThreshold(aberThresh);
      invalidate();
    }
    if (isDirtySample(sampleIdIndex)) {
      analyze(new int[] { sampleIdIndex });
    }
    
    IntervalTree  tree = getIntervalTreeForChr(sampleIdIndex, chr);
    
    // Root intervals only; nested intervals contribute nothing here.
    for (AberrantInterval interval : tree.getRootIntervals(aberThresh)) {
      CountSum cs = new CountSum();
      cs.num = Stats.countNonNaNs(_data.getDataLogRatio(chr, sampleIdIndex),
      interval.begInd, interval.endInd);
      cs.sum = interval.mean;
      vec.add(cs);
    }
    return vec;
  }
  
  public CountSum[] getFuzzinessValues(int sampleIdIndex)
      throws AnalysisException, BadDesignException {
    // Uses the current minimum threshold, so no invalidation can happen.
    return getFuzzinessValues(sampleIdIndex, getMinThreshold());
  }
  
  /**
   * get raw fuzziness values of interval trees for sample in sample index in
   * thresh (minimum threshold). For every root (not nested) interval we return
   * its average value and its number of non-NaN probes. All returned values are
   * sorted by the natural order of CountSum.
   */
  public CountSum[] getFuzzinessValues(int sampleIdIndex, float aberThresh)
      throws AnalysisException, BadDesignException {
    // Same rule as above. The threshold can only decrease, and decreasing it forces every sample to
    // be reanalysed.
    if (aberThresh < getMinThreshold()) {
      updateMinThreshold(aberThresh);
      invalidate();
    }
    if (isDirtySample(sampleIdIndex)) {
      analyze(new int[] { sampleIdIndex });
    }
    
    // The per-chromosome calls repeat the threshold and dirty checks, which are no-ops by now.
    int chrs = _data.getNumOfChromosomes();
    ArrayList<CountSum> vec = new ArrayList<CountSum>(30);
    for (int i = 0; i < chrs; i++) {
      vec.addAll(getFuzzinessValues(sampleIdIndex, i, aberThresh));
    }
    CountSum[] rvecTypeSafe = new CountSum[vec.size()];
    vec.toArray(rvecTypeSafe);
    Arrays.sort(rvecTypeSafe); // sort according compareTo method
    return rvecTypeSafe;
  }
  
  public FloatPair[] getFuzzinessWeightedValues(int sampleIdIndex)
      throws AnalysisException, BadDesignException {
    return getFuzzinessWeightedValues(sampleIdIndex, getMinThreshold());
  }
  
  public FloatPair[] getFuzzinessWeightedValues(int sampleIdIndex, float aberThresh)
      throws AnalysisException, BadDesignException {
    if (aberThresh < getMinThreshold()) {
      updateMinThreshold(aberThresh);
      invalidate();
    }
    if (isDirtySample(sampleIdIndex)) {
      analyze(new int[] { sampleIdIndex });
    }
    
    int chrs = _data.getNumOfChromosomes();
    ArrayList<FloatPair> vec = new ArrayList<FloatPair> (30);
    for (int i = 0; i < chrs; i++) {
      ArrayList<CountSum> cs1 =
        getFuzzinessValues(sampleIdIndex, i, aberThresh);
      int numOfProbes = _data.getNumOfRealProbes(sampleIdIndex, i);
      for (CountSum cs : cs1) {
        FloatPair pair = new FloatPair();
        // Fraction of the chromosome's real probes the interval covers; for example, 40 of 200
        // gives 0.2. With zero real probes, float division yields NaN or Infinity.
        pair.ratio = ((float) cs.num) / numOfProbes;
        pair.sum = cs.sum;
        vec.add(pair);
      }
    }
    FloatPair[] rvecTypeSafe = new FloatPair[vec.size()];
    vec.toArray(rvecTypeSafe);
    Arrays.sort(rvecTypeSafe); // sort according compareTo method
    return rvecTypeSafe;
  }
  
  @Override
  public Interval[] createStepFunction(int chr, AberrantInterval[] intervals) throws
      BadDesignException {
    // Gaps are detected by probe index, not by map position.
    return createStepFunction(chr, intervals, false);
  }
  
  /**
   * Wraps the intervals in a mean-0 root spanning the whole chromosome, flattens that tree into
   * contiguous pieces, and then detaches the root again.
   */
  public Interval[] createStepFunction(int chr, AberrantInterval[] intervals, boolean useMapPositions) throws
      BadDesignException {
    int n = _data.getNumOfProbes(chr);
    AberrantInterval t = new AberrantInterval(chr, 0, n-1, 0);
    t.translateInd2Pos(_data);
    
    // Only parentless intervals are hung under the root; nested intervals are reached through
    // their parents' children lists.
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent == null) {
          interval.parent = t;
          t.children.add(interval);
        }
      }
    }
    
    ArrayList v = createStepFunction(t, useMapPositions);
    
    // Restores the null parents, so the caller's intervals are left as they were before the call.
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent==t) {
          interval.parent = null;
          ;
        }
      }
    }
    
    
    Interval[] vec = new Interval[v.size()];
    v.toArray(vec);
    
    return vec;
  }
  
  /**
   * Emits the parent's mean over each gap before a child, then the child's own pieces, then the
   * tail after the last child. Example: parent 0..99 at mean 0 with one childless child 20..39 at
   * 0.5 gives 0..19 at 0, 20..39 at 0.5, and 40..99 at 0. The cursor only moves forward, so
   * children are expected in order of start.
   */
  private ArrayList<Interval> createStepFunction(AberrantInterval t, boolean useMapPositions) {
    ArrayList<Interval> vec = new ArrayList<Interval>();
    int begInd, begPos;
    begInd = t.begInd;
    begPos = t.begPos;
    boolean doAdd;
    
    for (AberrantInterval sub : t.children) {
      if (useMapPositions) {
        // With map positions, a gap exists only when the child starts after the cursor's genomic
        // position; otherwise the probe index is compared.
        doAdd = sub.begPos > begPos;
      } else {
        doAdd = sub.begInd > begInd;
      }
      
      if (doAdd) {
        Interval t1 = new Interval(t.chr, begInd, (sub.begInd - 1), t.mean);
        t1.setPos(begPos, (sub.begPos -1));
        vec.add(t1);
      }
      vec.addAll(createStepFunction(sub, useMapPositions));
      // Advances the cursor just past the child, in both index and position.
      begInd = sub.endInd + 1;
      begPos = sub.endPos + 1;
      
    }
    if (useMapPositions) {
      doAdd = t.endPos >= begPos;
    } else {
      doAdd = t.endInd >= begInd;
    }
    
    if (doAdd) {
      Interval t2 = new Interval(t.chr, begInd, t.endInd, t.mean);
      t2.setPos(begPos, t.endPos);
      vec.add(t2);
    }
    return vec;
  }
  
  public AberrantInterval[] createAberrantStepFunction(int chr,
                                                AberrantInterval[] intervals) throws
      BadDesignException {
    // Unlike createStepFunction, this variant compares map positions by default.
    return createAberrantStepFunction(chr, intervals, true);
  }
  
  public AberrantInterval[] createAberrantStepFunction(int chr, AberrantInterval[] intervals,
                                                       boolean useMapPositions) throws
      BadDesignException {
    int n = _data.getNumOfProbes(chr);
    AberrantInterval t = new AberrantInterval(chr, 0, n-1, 0);
    t.translateInd2Pos(_data);
    
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent == null) {
          interval.parent = t;
          t.children.add(interval);
        }
      }
    }
    
    ArrayList v = createAberrantStepFunction(t, useMapPositions);
    
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent==t) {
          interval.parent = null;
          ;
        }
      }
    }
    
    
    AberrantInterval[] vec = new AberrantInterval[v.size()];
    v.toArray(vec);
    
    return vec;
  }
  
  /**
   * Works without loaded data: the root's positions come from the supplied arrays. Each output
   * piece then gets its max start and stop computed from those same arrays.
   */
  public static AberrantInterval[] createAberrantStepFunction(int chr, AberrantInterval[] intervals,
          boolean useMapPositions, int chrLength,int[]  positions, int[] begPositions, int[] endPositions) throws BadDesignException {
    
    int n = chrLength;
    AberrantInterval t = new AberrantInterval(chr,0,n-1,0); 
    t.translateInd2Pos(positions, begPositions, n, endPositions);
    
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent == null) {
          interval.parent = t;
          t.children.add(interval);
        }
      }
    }
    ArrayList<AberrantInterval> v = createAberrantStepFunction(t, useMapPositions);
    
    if (intervals != null) {
      for (AberrantInterval interval : intervals) {
        if (interval.parent == t) {
          interval.parent = null;
         ; 
        }
      }
    }
    if(v != null){
      for (AberrantInterval aberrantInterval : v) {
       if(aberrantInterval != null)
       aberrantInterval.calculateMaxStartAndMaxStop(aberrantInterval.begInd,aberrantInterval.endInd, 
               positions, begPositions, endPositions);  
      }
    }
    AberrantInterval[] vec = new AberrantInterval[v.size()];
    v.toArray(vec);   
   
    return vec;
  }
  
  private static ArrayList<AberrantInterval> createAberrantStepFunction(AberrantInterval t, boolean useMapPositions) {
    ArrayList<AberrantInterval> vec = new ArrayList<AberrantInterval>();
    int begInd, begPos;
    begInd = t.begInd;
    begPos = t.begPos;
    boolean doAdd;
    // If every probe of the parent is non-NaN, each gap piece's count is simply its length. For
    // example, a parent 0..9 with 10 non-NaN probes gives gap 0..3 a count of 4; otherwise the
    // piece keeps its default count.
    int currentNumOfProbes = t.endInd - t.begInd + 1;
    boolean isAllProbesNonNaN = false;
    if (currentNumOfProbes == t.numOfNonNaNProbes) {
      isAllProbesNonNaN = true;
    }
    for (AberrantInterval sub : t.children) {
      
      if (useMapPositions) {
        doAdd = sub.begPos > begPos;
      } else {
        doAdd = sub.begInd > begInd;
      }
      
      if (doAdd) {
        AberrantInterval t1 = new AberrantInterval(t.chr, begInd, (sub.begInd - 1), t.mean);
        if (isAllProbesNonNaN) {
          t1.numOfNonNaNProbes = t1.endInd - t1.begInd + 1;
        }
        t1.setPos(begPos, (sub.begPos - 1));
        vec.add(t1);
      }
      vec.addAll(createAberrantStepFunction(sub, useMapPositions));
      begInd = sub.endInd + 1;
      begPos = sub.endPos + 1;
    }
    if (useMapPositions) {
      doAdd = t.endPos >= begPos;
    } else {
      doAdd = t.endInd >= begInd;
    }
    
    if (doAdd) {
      AberrantInterval t2 = new AberrantInterval(t.chr, begInd, t.endInd, t.mean);
      if (isAllProbesNonNaN) {
        t2.numOfNonNaNProbes = t2.endInd - t2.begInd + 1;
      }
      t2.setPos(begPos, t.endPos);
      vec.add(t2);
    }
    return vec;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // AberrantInterval Ranking interface methods //
  // ///////////////////////////////////////////////////////////////////////////
  public float calcIntervalScore(AberrantInterval interval, int sampleIdIndex) throws
      BadDesignException, AnalysisException {
    if (_data == null) {
      throw new AnalysisException("CGH data not provided");
    }

    float sum = 0;
    double pval;
    int k = 0, j, endInd;
    int chr = interval.chr;
    if (chr < 0 || chr >= _data.getNumOfChromosomes()) {
      throw new IllegalArgumentException("Illegal chromosome field (for interval" + interval + ").");
    }
    
    // Called before the interval's indices are read.
    _data.pos2Ind(-1, interval);
    float[] lograt = _data.getDataLogRatio(chr, sampleIdIndex);
    // Clamps the end to the last log ratio of this chromosome.
    endInd = (interval.endInd < lograt.length - 1) ? interval.endInd : lograt.length - 1;
    for (j = interval.begInd; j <= endInd; j++) {
      if (!Float.isNaN(lograt[j])) {
        sum += lograt[j];
        k++;
      }
    }
    
    // Example: sum 3 over 9 probes gives 1.0; with DLRS 0.25 the score is 4.0. With no non-NaN
    // probes, k is 0 and the score and mean become NaN.
    float sdev = (float) (sum / Math.sqrt(k));
    float normalizedSdev = (float) (sdev / _dlrs[sampleIdIndex]);
    // calcLogNormPval returns a negative log10 p-value, which this line turns back into a p-value.
    pval = Math.pow(10, -Stats.calcLogNormPval(Math.abs(normalizedSdev)));
    interval.mean = sum / k;
    interval.score = normalizedSdev;
    interval.pval = pval;
    return normalizedSdev;
  }
  
  /**
   * Writes a tab-separated table: a header of ProbeID, Chr, Pos and one column per sample, then
   * one row per probe. Each cell holds the mean of the interval covering that probe, or 0 where
   * none does.
   */
  public void export(String fileName, float minThresh, float minDeltaHeight) throws IOException,
      AnalysisException {
    int samplesNum = _data.getNumOfSamples();
    int chrNum = _data.getNumOfChromosomes();
    int probesNum;
    int s, c, e, n, p;
    float[][] expr = new float[samplesNum][];
    BufferedWriter out = null;
    
    try {
      out = new BufferedWriter(new FileWriter(fileName));
      String buffer;
      AberrantInterval[] thisIntervals;
      Interval interval;
      
      buffer = "ProbeID\tChr\tPos\t";
      for (s = 0; s < samplesNum; s++)
        buffer += String.format("%s\t", _data.getSampleName(s));
      out.write(buffer);
      out.newLine();
      
      for (c = 0; c < chrNum; c++) {
        probesNum = _data.getNumOfProbes(c);
        
        for (s = 0; s < samplesNum; s++) {
          
          expr[s] = new float[probesNum];
          for (p = 0; p < probesNum; p++)
            expr[s][p] = 0;
          
          // Passing minThresh here can lower the analyzer's minimum threshold and invalidate all
          // samples.
          thisIntervals = getIntervals(s, c, minThresh, minDeltaHeight);
          for (e = 0, n = thisIntervals.length; e < n; e++) {
            interval = (Interval) thisIntervals[e];
            // Ranges are inclusive; where intervals overlap, the one later in the array overwrites
            // earlier values.
            for (p = interval.begInd; p <= interval.endInd; p++)
              expr[s][p] = interval.mean;
          }
        }
        
        String[] probesID = _data.getProbeIds(c);
        int[] probePos = _data.getProbePositions(c);
        for (p = 0; p < probesNum; p++) {
          // Chromosomes are written 1-based.
          buffer = String.format("%s\t%d\t%d\t", probesID[p], c + 1, probePos[p]);
          for (s = 0; s < samplesNum; s++)
            buffer += String.format("%f\t", expr[s][p]);
          out.write(buffer);
          out.newLine();
        }
      }
      out.close();
    }
    catch (BadDesignException exc) {
      if (out != null) {
        out.close();
      }
      // A BadDesignException reaches the caller wrapped in an IOException.
      throw new IOException(exc);
    }
  }
  
  public boolean isDirtySample(int sampleIdIndex) {
    return _dirtySample[sampleIdIndex];
  }
  
  public void setDirtySample(int sampleIdIndex, boolean isDirty) {
    _dirtySample[sampleIdIndex] = isDirty;
  }
  
  /**
   * Marks every sample dirty but keeps the cached trees; the next analysis overwrites them under
   * the same keys. Without data this is a no-op.
   */
  @Override
  public void invalidate() {
    if (_data == null) {
      return;
    }
    for (int i = 0; i < _data.getNumOfSamples(); i++) {
      setDirtySample(i, true);
    }
  }
  
  /**
   * Counts non-NaN log ratios from begInd to endInd inclusive.
   */
  public int getIntervalNumOfProbes(AberrantInterval interval, int sampleId) throws BadDesignException {
    int n = 0;
    float[] lograt = _data.getDataLogRatio(interval.chr, sampleId);
    for (int i = interval.begInd; i <= interval.endInd; i++) {
      if (!Float.isNaN(lograt[i])) {
        n++;
      }
    }
    return n;
  }

  public String[] getPreviousArrays() {
    return previousArrays;
  }


  public void setPreviousArrays(String[] previousArrays) {
    this.previousArrays = previousArrays;
  }

  public float[] getDlrs() {
    return _dlrs;
  }

  /**
   * Returns -1 for a sample whose alpha has not been estimated.
   */
  public float getAlpha(int sampleIdIndex) {
    return _alphas[sampleIdIndex];
  }
  
  public float getAlphaThreshold(int sampleIdIndex) {
    return _alphasThresholds[sampleIdIndex];
  }

  public void setAlpha(int sampleIdIndex, float alpha) {
    _alphas[sampleIdIndex] = alpha;
    // Only trees built with the error model depend on alpha, so only then must the sample be
    // rebuilt.
    if (_useADM3ErrorModel) {
      setDirtySample(sampleIdIndex, true);
    }
  }
  
  @Override
  public void setArg(int arg, int val) throws IllegalAccessException {
    switch (arg) {
    case 6: {
      setMinimumNumberOfProbesFilter(val);
      break;
    }
    case 7: {
      setMaxNestingFilter(val);
      break;
    }
    default: {
      throw new IllegalAccessException("Invalid argument");
    }
  }
  }
  
  public void resetResults() {
    // Clears only the in-memory cache; getIntervalTreeForChr can still reload persisted trees.
    cache.clear();
  }
  
  private float[] getResidualsLogRatio(int sampleIdIndex, int chr, float thrsh,
                                       float alpha) throws
      AnalysisException {
          
    // Takes intervals at thrsh with no height or probe-count filter, under the given alpha, and
    // subtracts their step function from the data.
    AberrantInterval[] intervals  = getIntervalTreeForChr(sampleIdIndex, chr).getIntervals(thrsh,
              0, alpha, 0);
    float[] residuals = new float[0];
    try {
      Interval[] sf = createStepFunction(chr, intervals);
      residuals = _data.getDataLogRatioResiduals(chr, sampleIdIndex, sf);
      
    }
    catch (BadDesignException e) {
    }
    return residuals;
  }
  
  public float[] getResidualsLogRatioAllChrs(int sampleIdIndex, float thrsh, float alpha) throws
      AnalysisException {
    int chrs = _data.getNumOfChromosomes();
    float[][] residuals = new float[chrs][];
    
    if (isDirtySample(sampleIdIndex)) {
      analyze(new int[]{sampleIdIndex});
    }
    
    for (int i = 0; i < chrs; i++) {
      residuals[i] = getResidualsLogRatio(sampleIdIndex, i, thrsh, alpha);
    }
    // Residuals of all chromosomes, joined in chromosome order.
    return Stats.concatenate(residuals);
  }
  
  public float getIterativeAlpha(int sampleIdIndex, float thrsh) throws AnalysisException {
    // Iteratively estimate alpha from the residuals of the step function:
    // recompute alpha from the residuals until it converges or the
    // iteration limit is reached.
    
    if (_alphasThresholds[sampleIdIndex] == thrsh)
      return _alphas[sampleIdIndex];
    
    // Starts at 0.01. The loop stops once alpha changes by less than 0.001, or when counter
    // reaches 10, so at most 11 residual passes run. The latest estimate is kept.
    float alpha = 0.01f;
    int maxIterations = 10;
    boolean finish = false;
    int counter = 0;
    while (!finish) {
      float[] res = getResidualsLogRatioAllChrs(sampleIdIndex, thrsh, alpha);
      float temp = Stats.calcAlphaByMean(res);
      if ((counter == maxIterations) || (Math.abs(alpha - temp) < 0.001f))
        finish = true;
      alpha = temp;
      counter++;
    }
    // Remembers the estimate together with its threshold for later reuse.
    _alphasThresholds[sampleIdIndex] = thrsh;
    _alphas[sampleIdIndex] = alpha;
    
    return alpha;
  }
  
  /**
   * Only lowers the threshold: with the current value at 3, a call with 5 keeps 3 and a call with
   * 2 sets 2. Callers invalidate separately.
   */
  public void updateMinThreshold(float thresh) {
    if (_minThresh > thresh) {
      _minThresh = thresh;
    }
  }
  
  public float getMinThreshold() {
    return _minThresh;
  }
  
  public void setMinDeltaHeight(float minMeanDiff) {
    // Changes of 0.001 or less are ignored and not stored; for example, 0.5 followed by 0.5005
    // keeps 0.5.
    if (Math.abs(_minMeanDiff - minMeanDiff) > 0.001f) {
      invalidate();
      _minMeanDiff = minMeanDiff;
    }
  }
  
  public float getMinDeltaHeight() {
    return _minMeanDiff;
  }

  public void setMinimumNumberOfProbesFilter(int _minimumNumberOfProbesFilter) {
    this._minimumNumberOfProbesFilter = _minimumNumberOfProbesFilter;
  }


  public int getMinimumNumberOfProbesFilter() {
    return _minimumNumberOfProbesFilter;
  }

  public final int getMaxNestingFilter() {
    return _maxNestingFilter;
  }

  public final void setMaxNestingFilter(int filter) {
    _maxNestingFilter = filter;
  }

  public String get_resultID() {
    return _resultID;
  }

  public void set_resultID(String id) {
    this._resultID = id;
  }

  public void setIntervalTreeForChr(final int sampleNo, final int chrNo, final IntervalTree intervalTree) {
    // Cache the tree and persist it, on a separate thread unless in workflow or RDBMS mode

    if (cache == null) {
      cache = new SoftHashMap(0);
    }
    // The tree is cached before it is persisted, so the same instance can read it back at once.
    cache.put("sample_"+sampleNo+"Intervals_"+chrNo, intervalTree);
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
            PersistenceManager.getReference().setValue("AberrationResult", get_resultID(), "sample_"+sampleNo+"Intervals_"+chrNo,
                intervalTree, null);
        }
        catch (CGHException e) {
          e.printStackTrace();
        }
      }
    });
    // In workflow or RDBMS mode, run() persists on the calling thread before returning. Otherwise
    // a non-daemon thread is started, which keeps the JVM alive until the write finishes.
    // Persistence errors are only printed.
    if(CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()){
      thread.run();
    }else {
      thread.setDaemon(false);
      thread.start();
    }
  }

  /**
   * Returns null when nothing is stored under the key, when the stored value is not an
   * IntervalTree, or when lookup fails.
   */
  public static IntervalTree getIntervalTreeFor(String aResultID, int sampleNo, int chrNo ) {
    //return from database
    Object val = null;
    try {
      val = PersistenceManager.getReference().getValue("AberrationResult", aResultID, "sample_"+sampleNo+"Intervals_"+chrNo, null);
      if (val == null) {
        return null;
      } else if (val instanceof IntervalTree) {
        return (IntervalTree) val;
      } else {
        return null;
      }
    } catch (CGHException e) {
      e.printStackTrace();
      return null;
    } catch (IncompleteImportException e) {
      e.printStackTrace();
      return null;
    }
  }
  
  public  IntervalTree getIntervalTreeForChr(int sampleIdIndex, int chr) {
    String resultID = get_resultID();
    IntervalTree sampleTreeIntervals = null;
    if (cache == null) {
      cache = new SoftHashMap(0);
    }
    // Trees dropped from the soft cache, or never cached in this instance, are reloaded below.
    sampleTreeIntervals = (IntervalTree) cache.get("sample_"+sampleIdIndex+"Intervals_"+chr);

    // not cached: load from the persistence layer
    if (sampleTreeIntervals == null && getData().getNumOfChromosomes() > chr) {
      sampleTreeIntervals = getIntervalTreeFor(resultID, sampleIdIndex, chr) ;
      if (sampleTreeIntervals != null) {
        // A loaded tree is cached so repeated queries skip the persistence layer; null is returned
        // if neither source has it.
        cache.put("sample_"+sampleIdIndex+"Intervals_"+chr, sampleTreeIntervals);
      }
    }
    return sampleTreeIntervals;

  }
  
  
}
