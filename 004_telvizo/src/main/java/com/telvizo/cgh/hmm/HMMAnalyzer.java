/*
 * Runs a hidden Markov model pass over each sample's log ratios, chromosome by chromosome,
 * building on segment bounds and means that a BreakpointAnalyzer has already produced. For every
 * chromosome, Classify splits the probes into a neutral pool and a pool from positive segments. A
 * Trainer is then trained with the state count held by this analyzer, and an Assigner relabels the
 * probes when the trained states match the means' length. The breakpoint analyzer and the
 * per-chromosome state arrays share one string-keyed cache; on a miss they are read from
 * persistence under the result id, and on a write they are stored either synchronously or on a
 * separate thread. State arrays saved with keepReference also stay in hardRefMap until
 * clearHardRefMap.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Wrapper class for HMM algorithm  <br>
 */
public class HMMAnalyzer extends StepGramAnalyzer {

  private static transient Logger objLogger = Logger.getLogger(HMMAnalyzer.class.getName());
  /**
   * Number of HMM states handed to the Trainer; analyze refuses to run while it is zero, which is
   * its value after the no-argument constructor until setNumStates is called.
   */
  private int numStates;

  /**
   * Holds a strong reference to each state array saved through setStates with keepReference true,
   * under the same key as the cache, so those arrays stay reachable from this analyzer until
   * clearHardRefMap; such arrays are not sent to persistence.
   */
  private HashMap<String, int[]> hardRefMap = new HashMap<String, int[]>();

  public HMMAnalyzer() {
  }

  /**
   * Storing b goes through setBreakpointAnalyzer, which caches it and also writes it to
   * persistence under whatever result id is current.
   */
  public HMMAnalyzer(BreakpointAnalyzer b, int p) {
    super();
    setBreakpointAnalyzer(b);
    numStates = p;
  }

  /**
   * Method to invoke the HMM aberration algorithm
   */
  public boolean analyze() throws AnalysisException {

    // Returns true when every sample is processed or the run is cancelled, and false when the
    // primary analyzer has no results or any exception escapes, so the local named error holds the
    // success flag; missing data, a missing breakpoint analyzer or a zero state count throw
    // instead.
    BreakpointAnalyzer myBreakpointAnalyzer = this.getBreakpointAnalyzer();
    boolean error = true;
    if (_data == null || myBreakpointAnalyzer == null || numStates == 0) {

      throw new AnalysisException("CGH data not provided");

    } else {

      int nSamples = _data.getNumOfSamples();
      // results and resultMeans are indexed by sample, each entry a Hashtable keyed by chromosome
      // name; both need at least nSamples entries.
      ArrayList results = myBreakpointAnalyzer.results;
      ArrayList resultMeans = myBreakpointAnalyzer.getResultMeans();
      if (results.size() == 0) {

        objLogger.error("Need to run primary Analyzer first");
        objLogger.fatal("analyze() method returning false");
        error = false;
        return error;

      }

      try {

        for (int i = 0; i < nSamples; i++) {

          while (CGHUtil.isDoCancelProgressBar());
          // The preceding empty loop spins until the do-cancel flag clears; a confirmed cancel
          // then returns true, leaving the samples after this one unprocessed.
          if (CGHUtil.isCancelProgressBar()) {

            objLogger.debug("Cancel HMMAnalyzer analyze");
            error = true;
            return error;

          }
          Hashtable primary = (Hashtable) results.get(i);
          Hashtable means = (Hashtable) resultMeans.get(i);
          // A sample without primary bounds is logged and skipped, so its isAberrationCalculated
          // flag is not set.
          if (primary.size() == 0) {

            objLogger.error("Primary result not found for sample :  " + i);
            continue;

          }
          String[] chrStr = ((ADTypeAberrationResult) _data).getMicroArray().getDesign().getChrNames();
          for (int j = 0; j < chrStr.length; j++) { // loop over all Chromosomes for this sample

            while (CGHUtil.isDoCancelProgressBar());
            if (CGHUtil.isCancelProgressBar()) {

              objLogger.debug("Cancel AberrationStep processStep");
              error = true;
              return error;

            }
            float[] logratio = ((ADTypeAberrationResult) _data).getMicroArray().getLogRatios(chrStr[j]);
            // bounds holds starts, stops and directions for this chromosome in the order Classify
            // reads them; m holds the per-probe means, whose length later decides whether the
            // Assigner runs.
            ArrayList bounds = (ArrayList) primary.get(chrStr[j]);
            float[] m = (float[]) means.get(chrStr[j]);
            // Classify also stores an all-zero state array for this sample and chromosome, which
            // getStates then hands to train below as the starting states.
            ArrayList l = Classify(logratio, bounds, i, j);
            // Trainer receives the neutral pool first and the positive-segment pool second,
            // matching the order in which Classify adds them to its result.
            Trainer T = new Trainer((float[]) l.get(0), (float[]) l.get(1), logratio, .001);
            T.setStateCount(numStates);

            int[] s = T.train(myBreakpointAnalyzer, i, j, m, getStates(i, j));

            // The Assigner runs only when training returned one state per mean; otherwise the
            // trained array, even a null one, is stored as the final states.
            boolean doAssign = false;
            if (s != null && s.length == m.length)
              doAssign = true;
            setStates(i, j, s);

            if (doAssign) {

              // The Assigner relabels the probes from the model built by the trainer, starting
              // from s, and its output replaces the trained states under the same key.
              HMM h = T.makeHMM(1);
              Assigner A = new Assigner(logratio, h);
              int[] x = A.assign(i, j, s);
              setStates(i, j, x);

            }

          }

          ((ADTypeAberrationResult) _data).isAberrationCalculated = true;

        }

      } catch (Exception E) {
        // Any exception aborts the remaining samples; states already stored for earlier
        // chromosomes stay in the cache.
        E.printStackTrace();
        error = false;

      }

    }

    return error;

  }

  /**
   * Splits one chromosome's log ratios into two pools using Bounds: index 0 holds segment starts,
   * 1 exclusive stops, 2 directions. Probes before the first start, probes before a positive
   * segment's start and probes of non-positive segments go to pool one; probes inside a positive
   * segment go to pool two. Example: length 7, starts {2}, stops {5}, dirS {1} gives pool one
   * [0,1] and pool two [2,3,4]; at h 5, j moves past the last segment and probes 5 and 6 land in
   * neither pool.
   */
  private ArrayList<float[]> Classify(float[] logratio, ArrayList<int[]> Bounds, int sample, int chr) {

    ArrayList result = new ArrayList();
    ArrayList l = new ArrayList();
    ArrayList l2 = new ArrayList();
    int h = 0;

    int[] starts = Bounds.get(0);
    int[] stops = Bounds.get(1);
    int[] dirS = Bounds.get(2);

    int j = 0;
    // Requires starts to be non-empty and starts[0] to be no greater than logratio's length,
    // otherwise indexing fails.
    while (h < starts[0]) {

      l.add(new Float(logratio[h]));
      h++;

    }

    // Only zeros are written into this array, so the array stored below is all zeros with one
    // entry per log ratio.
    int[] states = new int[logratio.length];
    while (h < logratio.length && j < dirS.length) {

      if (dirS[j] > 0) {

        if (h >= starts[j] && h < stops[j]) {

          l2.add(new Float(logratio[h]));
          h++;

        } else if (h < starts[j]) {

          l.add(new Float(logratio[h]));
          states[h] = 0;
          h++;

        } else {

          // h lies at or past this positive segment's stop, so the next segment is examined
          // without consuming a probe.
          j++;

        }

      } else {

        // A non-positive segment sends its probes up to its exclusive stop to the neutral pool
        // and then moves on to the next segment.
        if (h < stops[j]) {

          l.add(new Float(logratio[h]));
          states[h] = 0;
          h++;

        } else {

          j++;

        }

      }

    }

    setStates(sample, chr, states);

    // Boxed Floats are unboxed into plain arrays; result holds pool one at index 0 and pool two at
    // index 1, and either may be empty.
    float[] F1 = new float[l.size()];
    float[] F2 = new float[l2.size()];
    for (int i = 0; i < F1.length; i++) {

      F1[i] = ((Float) l.get(i)).floatValue();

    }

    result.add(F1);

    for (int i = 0; i < F2.length; i++) {

      F2[i] = ((Float) l2.get(i)).floatValue();

    }

    result.add(F2);

    return result;

  }

  /**
   * @see com.telvizo.labs.cgh.analysis.StepGramAnalyzer#createStepFunction(int, com.telvizo.labs.cgh.analysis.AberrantInterval[])
   */
  public Interval[] createStepFunction(int i, AberrantInterval[] a) throws BadDesignException {

    return null;

  }

  /**
   * @see com.telvizo.labs.cgh.analysis.StepGramAnalyzer#getIntervals(int, int)
   */
  public AberrantInterval[] getIntervals(int i, int j) throws AnalysisException {

    return null;

  }

  /**
   * @see com.telvizo.labs.cgh.analysis.StepGramAnalyzer#getLongName()
   */
  public String getLongName() {

    return null;

  }

  /**
   * @see com.telvizo.labs.cgh.analysis.StepGramAnalyzer#getName()
   */
  public String getName() {

    return null;

  }

  /**
   * Method to get the number of HMM states used by this Analyzer
   */
  public int getNumStates() {

    return numStates;

  }

  /**
   * Method to set the number of HMM states used by this Analyzer
   */
  public void setNumStates(int p) {

    numStates = p;

  }

  public BreakpointAnalyzer getBreakpointAnalyzer() {

    // cache is created lazily here and in each of the other accessors, since any of them may be
    // the first call.
    if (cache == null) {

      cache = new SoftHashMap(0);

    }

    // On a cache miss the value is read from persistence under the current result id; a wrong
    // type, a missing value or either exception logs and returns null, which analyze turns into an
    // AnalysisException and HMMStep answers by building a fresh BreakpointAnalyzer.
    BreakpointAnalyzer primary = (BreakpointAnalyzer) cache.get("breakpointAnalyzer");
    if (primary == null) {

      try {

        Object obj = PersistenceManager.getReference().getValue("AberrationResult", get_resultID(), "breakpointAnalyzer",
                                                                null);
        if (obj != null && obj instanceof BreakpointAnalyzer) {

          primary = (BreakpointAnalyzer) obj;
          cache.put("breakpointAnalyzer", primary);

        } else {
          objLogger.fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: "
                          + get_resultID());
          return null;
        }

      } catch (CGHException e) {

        objLogger.fatal(new CGHException(1000, e));
        return null;

      } catch (IncompleteImportException e) {

        objLogger.fatal(new CGHException(1000, e));
        return null;

      }

    }

    return primary;

  }

  public void setBreakpointAnalyzer(final BreakpointAnalyzer primary) {

    if (cache == null) {

      cache = new SoftHashMap(0);

    }

    cache.put("breakpointAnalyzer", primary);
    Thread t = new Thread(new Runnable() {

      public void run() {

        try {

          PersistenceManager.getReference().setValue("AberrationResult", get_resultID(), "breakpointAnalyzer", primary,
                                                     null);

        } catch (CGHException e) {

          e.printStackTrace();

        }

      }

    });
    // In workflow or RDBMS mode t.run() executes the write on the calling thread, so it completes
    // before this method returns; otherwise a non-daemon thread writes in the background and keeps
    // the JVM alive until it ends.
    if (CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()) {

      t.run();

    } else { // not in workflow mode

      t.setDaemon(false);
      t.start();

    }

  }

  /**
   * Keys take the form sample_<s>States_Chr<c>, so sample 0 and chromosome 3 use
   * sample_0States_Chr3, the same format used by every setStates path. A miss is read from
   * persistence and cached; anything other than an int array, or a failed read, yields null.
   */
  public int[] getStates(int s, int c) {

    if (cache == null) {

      cache = new SoftHashMap(0);

    }

    int[] states = (int[]) cache.get("sample_" + s + "States_Chr" + c);
    if (states == null) {

      try {

        Object obj = PersistenceManager.getReference().getValue("AberrationResult", get_resultID(),
                                                                "sample_" + s + "States_Chr" + c, null);
        if (obj != null && obj instanceof int[]) {

          states = (int[]) obj;
          cache.put("sample_" + s + "States_Chr" + c, states);

        } else {
          objLogger.fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: "
                          + get_resultID());
          return null;
        }

      } catch (CGHException e) {

        objLogger.fatal(new CGHException(1000, e));
        return null;

      } catch (IncompleteImportException e) {

        objLogger.fatal(new CGHException(1000, e));
        return null;

      }

    }

    return states;

  }

  /**
   * Keeps the array in the cache and hardRefMap only, with nothing persisted; Classify and analyze
   * use this form for intermediate states.
   */
  public void setStates(final int sample, final int chr, final int[] states) {
    // default behavior keeps a hard reference instead of persisting the states
    setStates(sample, chr, states, true);

  }

  public void setStates(final int sample, final int chr, final int[] states, boolean keepReference) {

    if (cache == null) {

      cache = new SoftHashMap(0);

    }

    cache.put("sample_" + sample + "States_Chr" + chr, states);
    // With keepReference true the method stops after adding the hard reference and skips
    // persistence; with false the array is written synchronously or on a new thread as in
    // setBreakpointAnalyzer, and any earlier hard reference under the key is left in place.
    if (keepReference) {

      hardRefMap.put("sample_" + sample + "States_Chr" + chr, states);
      return;
    }
    Thread t = new Thread(new Runnable() {

      public void run() {

        try {

          PersistenceManager.getReference().setValue("AberrationResult", get_resultID(),
                                                     "sample_" + sample + "States_Chr" + chr, states, null);

        } catch (CGHException e) {
          objLogger.fatal(e);
          e.printStackTrace();

        }

      }

    });
    if (CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()) {

      t.run();

    } else { // not in workflow mode

      t.setDaemon(false);
      t.start();

    }

  }

  /**
   * HMMStep calls this after AssignStatesMeans has written the final states with keepReference
   * false.
   */
  public void clearHardRefMap() {

    hardRefMap.clear();

  }

}
