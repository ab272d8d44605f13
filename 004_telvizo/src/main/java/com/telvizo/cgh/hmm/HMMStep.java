/*
 * Runs the HMM aberration workflow over a set of results. For each selected result that carries
 * array data, it reuses or creates an HMMAnalyzer and reruns it when the breakpoint parameters or
 * the state count differ from the workspace settings. It then turns the raw HMM states into signed
 * levels and per-probe means. The state count and BreakpointAnalyzer parameters come from the
 * WorkSpace, with defaults when they are absent. A BreakpointAnalyzer must produce segment
 * intervals before the HMM pass, and AssignStatesMeans runs after that pass, writing states and
 * means back through the analyzer so that they are persisted.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * This class implements the HMM workflow.  <br>
 */
public class HMMStep implements Step {

  private static Logger objLogger = Logger.getLogger(HMMStep.class.getName());

  public HMMStep() {
  }

  /**
   * Not supported for generic objects; always returns null.
   */
  public Object processStep(Object obj) throws CGHException {

    return null;

  }

  /**
   * Method to calculate aberrations using HMM algorithm
   */
  public Object processStep(AbstractResults results) throws CGHException {

    // Returns Boolean true when it finishes or when results is null or empty, and null when
    // cancelled or when any exception escapes the inner RuntimeException handler; a
    // RuntimeException inside the HMM computation is only logged, and the loop moves on to the
    // next result.
    WorkSpace ws = WorkSpace.getInstance();
    boolean isSuccess = true;
    ArrayList<Result> aberrationResults = null;
    Result result = null;
    ADTypeAberrationResult aberrationResult = null;
    if (results == null || results.size() == 0) {

      objLogger.debug("Null or Zero size aberrationResult found. Returning without execution");

    } else {

      int numStates;
      try {
        // A missing workspace value unboxes null and throws NullPointerException, which selects
        // the default of 5 states.
        numStates = ((Integer)ws.get(30242));
      }catch (NullPointerException ne){
        numStates = 5;
      }

      // Parameters for the breakpoint analyzer; anything other than a BPParams instance falls back
      // to a default BPParams.
      Object bpParamsObj = ws.get(30243);
      BPParams bpParams;
      if (bpParamsObj != null && bpParamsObj instanceof BPParams) {

        bpParams = (BPParams) bpParamsObj;

      } else {

        bpParams = new BPParams();

      }

      // Counts selected results that are not ADTypeAberrationResult; the fatal message fires only
      // when this count reaches results.size(), that is, when every result is selected and of
      // another type.
      int numOflesSamples = 0;

      aberrationResults = new ArrayList<Result>();
      for (int i = 0; i < results.size(); i++) {

        try {

          while (CGHUtil.isDoCancelProgressBar());
          if (CGHUtil.isCancelProgressBar()) {

            objLogger.debug("Cancel HMMStep processStep");
            return null;

          }
          result = results.get(i);
          if (!result.isSelected()) {

            // skip this
            continue;

          }
          aberrationResult = null;
          if (result instanceof ADTypeAberrationResult) {

            aberrationResult = (ADTypeAberrationResult) result;

          } else {

            numOflesSamples++;
            if (numOflesSamples == results.size()) {

              objLogger.fatal("All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong.");

            }
            continue;

          }
          ADMAnalyzer admAnalyzer = aberrationResult.getAnalyzer();
          HMMAnalyzer hmmAnalyzer = null;
          boolean paramsChanged = false;
          // Only an existing HMMAnalyzer is reused; a null analyzer or any other type leaves
          // hmmAnalyzer null, so a new one is built below.
          if (admAnalyzer != null && admAnalyzer instanceof HMMAnalyzer) {

            hmmAnalyzer = (HMMAnalyzer) admAnalyzer;
            // An existing HMM analyzer is rerun when its breakpoint parameters or its state count
            // differ; otherwise paramsChanged stays false, so the result is not recomputed here.
            if (!bpParams.equals(hmmAnalyzer.getBreakpointAnalyzer().getParams()) ||
                numStates != hmmAnalyzer.getNumStates()) {

              hmmAnalyzer.setNumStates(numStates);
              paramsChanged = true;

            }

          } else if (admAnalyzer != null &&
                     (admAnalyzer instanceof CBSAnalyzer ||
                      admAnalyzer instanceof StepGramAnalyzer)) {
            // in case we have an aberration result conducted for different algorithm/analyzer
            hmmAnalyzer = null;
          }
          AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition();
          // in case hmmAnalyzer is null
          // then create a hmmAnalyzer and set parameters
          if (hmmAnalyzer == null) {

            // A new analyzer always counts as changed, so it is computed at least once.
            paramsChanged = true;
            hmmAnalyzer = new HMMAnalyzer();
            hmmAnalyzer.setData(aberrationResult);
            hmmAnalyzer.setNumStates(numStates);

          }
          // set the result id used for persistence
          if (hmmAnalyzer instanceof StepGramAnalyzer) {

            // The result id must be set before getBreakpointAnalyzer below, since that lookup and
            // every later persistence write use it as the record key.
            hmmAnalyzer.set_resultID(aberrationResult.getResultId());

          }
          if (paramsChanged) {

            try {

              // Looked up from the cache or from persistence under the result id; when nothing is
              // found, a new BreakpointAnalyzer is run on this result and attached, so the HMM
              // pass has primary results to read.
              BreakpointAnalyzer myBreakpointAnalyzer = hmmAnalyzer.getBreakpointAnalyzer();
              if (myBreakpointAnalyzer == null) { // ideally this should not happen

                myBreakpointAnalyzer = new BreakpointAnalyzer(bpParams);
                myBreakpointAnalyzer.setData(aberrationResult);
                myBreakpointAnalyzer.analyze();
                hmmAnalyzer.setBreakpointAnalyzer(myBreakpointAnalyzer);

              } else {

                // just change the params
                if (!myBreakpointAnalyzer.getParams().equals(bpParams)) {

                  // An existing breakpoint analyzer is rerun only when its parameters differ,
                  // because its segment intervals feed both analyze and AssignStatesMeans.
                  myBreakpointAnalyzer.setParams(bpParams);
                  myBreakpointAnalyzer.analyze();

                }

              }
              // Order matters: analyze stores the per-probe HMM states, AssignStatesMeans converts
              // them to signed levels for sample 0 and persists them, and only then does
              // clearHardRefMap drop the hard references.
              hmmAnalyzer.analyze();
              AssignStatesMeans(aberrationResult, hmmAnalyzer, 0);
              //ideally now it should safe to clear the local references of states and means
              hmmAnalyzer.clearHardRefMap();
              // The analyzer is attached to the result with the workspace's current experimental
              // condition, and the result is added to a local list.
              aberrationResult.setAnalyzer(hmmAnalyzer, experimentalCondition);
              aberrationResults.add(aberrationResult);

            } catch (RuntimeException r) {

              // A runtime failure skips this result, leaving its previous analyzer attached, and
              // the loop continues with the next result.
              objLogger.fatal("Error while calculating HMM for array " + aberrationResult.getMicroArray().getName());

            }

          }

        } catch (Exception e) {

          e.printStackTrace();
          return null;

        }

      }
      // The results collection is cast to AberrationResults so that its statistics type can be
      // marked once all results are processed.
      AberrationResults aberrationResults1 = (AberrationResults) results;
      aberrationResults1.statsType = "4";

    }

    return isSuccess;

  }

  private void AssignStates(AberrationResult aberrationResult, HMMAnalyzer h, int sample) {

    BreakpointAnalyzer b = h.getBreakpointAnalyzer();
    ArrayList<Hashtable<String, float[]>> m = b.getMeans();
    Hashtable<String, float[]> means = m.get(0);
    String[] chrStr = aberrationResult.getDesignInfo().getChrNames();
    for (int chr = 0; chr < chrStr.length; chr++) { // loop over all Chromosomes for this sample

      float[] theseMeans = means.get(chrStr[chr]);
      float[] newMeans = new float[theseMeans.length];
      AberrantInterval[] intervals = b.getIntervals(sample, chr);
      int offset = intervals[0].begInd;
      int[] states = h.getStates(sample, chr);
      for (AberrantInterval interval : intervals) {

        double dir;
        double thisMean = 0;
        int ct = 0;
        int state;
        for (int pos = interval.begInd; pos <= interval.endInd; pos++) {

          state = states[pos];
          dir = 0;
          switch (state) {

            case 0:
              dir = 0;
              states[pos] = 0;
              break;
            case 1:
              dir = 1;
              states[pos] = 1;
              break;
            case 2:
              dir = -1;
              states[pos] = -1;
              break;
            case 3:
              dir = 2;
              states[pos] = 2;
              break;
            case 4:
              dir = -2;
              states[pos] = -2;
              break;
            case 5:
              dir = 3;
              states[pos] = 3;
              break;
            case 6:
              dir = -3;
              states[pos] = -3;
              break;
            default: // if state > N
              states[pos] = 0;
              dir = 0;

          }
          newMeans[pos] = (float) dir * Math.abs(theseMeans[pos]);
          thisMean += dir * interval.mean;
          ct++;

        }
        interval.score = (float) thisMean / ct;

      }
      // set new info into analyzer:
      means.put(chrStr[chr], newMeans);
      h.setStates(sample, chr, states, false);

    }

    m.set(0, means);
    b.setData(aberrationResult);
    h.setBreakpointAnalyzer(b);

  }

  private void AssignStatesMeans(AberrationResult aberrationResult, HMMAnalyzer h, int sample, Track track) {

    BreakpointAnalyzer b = h.getBreakpointAnalyzer();
    ArrayList<Hashtable<String, float[]>> m = b.getMeans();
    Hashtable<String, float[]> means = new Hashtable<String, float[]>();
    if (m.get(0) != null) {

      means = m.get(0);

    }
    String[] chrStr = aberrationResult.getDesignInfo().getChrNames();
    boolean noTrack = track != null;

    for (int chr = 0; chr < chrStr.length; chr++) { // loop over all Chromosomes for this sample

      noTrack = (track != null) ? true : false;
      int[][] bounds = new int[0][0];
      if (noTrack) {

        RefseqInfo i = track.getRefseqInfo(chrStr[chr]);
        if (i == null) {

          noTrack = false;

        } else {

          bounds = i.getNonOverlappingStartStop();
          if (bounds == null || bounds.length == 0) {

            noTrack = false;

          }

        }

      }
      AberrantInterval[] intervals = b.getIntervals(sample, chr);
      float[] theseMeans = means.get(chrStr[chr]);
      if (theseMeans == null) {

        return;

      }
      float[] newMeans = new float[theseMeans.length];
      int[] states = h.getStates(0, chr);
      int region = 0;
      int pos = 0;
      for (AberrantInterval interval : intervals) {

        double dir;
        int state;
        for (pos = interval.begInd; pos >= interval.begInd && pos <= interval.endInd; pos++) {

          state = states[pos];
          dir = interval.dir;
          // the interval direction is kept unless the HMM state agrees with it
          states[pos] = interval.dir;
          switch (state) {

            case 0:
              if (interval.dir == 0) {
                dir = 0;
                states[pos] = 0;
              }
              break;
            case 1:
              if (interval.dir > 0) {
                dir = 1;
                states[pos] = 1;
              }
              break;
            case 2:
              if (interval.dir < 0) {
                dir = -1;
                states[pos] = -1;
              }
              break;
            case 3:
              if (interval.dir > 0) {
                dir = 2;
                states[pos] = 2;
              }
              break;
            case 4:
              if (interval.dir < 0) {
                dir = -2;
                states[pos] = -2;
              }
              break;
            case 5:
              dir = 3;
              states[pos] = 3;
              break;
            case 6:
              if (interval.dir < 0) {
                dir = -3;
                states[pos] = -3;
              }
              break;
            default: // if state > N
              states[pos] = 0;
              dir = 0;

          }
          if (noTrack == true) {

            while (region < bounds.length && pos < bounds[region][0]) {

              region++;

            }
            if (region < bounds.length && pos >= bounds[region][0] &&
                pos < bounds[region][1]) {

              newMeans[pos] = states[pos] * Math.abs(interval.mean);

            } else {

              newMeans[pos] = 0;
              states[pos] = 0;

            }

          } else {

            newMeans[pos] = states[pos] * Math.abs(interval.mean);

          }

        }

      }
      h.setStates(sample, chr, states, false);
      means.remove(chrStr[chr]);
      means.put(chrStr[chr], newMeans);

    }

    b.clearMeans();
    b.addToMeans(means);
    b.setData(aberrationResult);
    h.setBreakpointAnalyzer(b);

  }

  /**
   * Converts each chromosome's HMM state codes into signed levels, constrained by the direction of
   * the breakpoint interval that holds each probe, then rebuilds the per-probe means as level
   * times the interval's absolute mean. Example: for an interval with dir 1 and mean -0.4, a probe
   * in state 3 gets level 2 and mean 0.8, while a probe in state 2 keeps the interval's direction
   * and gets level 1 and mean 0.4.
   */
  private void AssignStatesMeans(AberrationResult aberrationResult, HMMAnalyzer h, int sample) {

    BreakpointAnalyzer b = h.getBreakpointAnalyzer();
    ArrayList<Hashtable<String, float[]>> m = b.getMeans();
    // Starts from the first means table of the breakpoint analyzer, which holds per-probe means
    // keyed by chromosome name; m must have at least one entry.
    Hashtable<String, float[]> means = new Hashtable<String, float[]>();
    if (m.get(0) != null) {

      means = m.get(0);

    }
    String[] chrStr = aberrationResult.getDesignInfo().getChrNames();
    boolean noTrack = false;
    for (int chr = 0; chr < chrStr.length; chr++) { // loop over all Chromosomes for this sample

      AberrantInterval[] intervals = b.getIntervals(sample, chr);
      float[] theseMeans = means.get(chrStr[chr]);
      // A chromosome without means returns from the whole method, so later chromosomes and the
      // write-back to the breakpoint analyzer at the end are not reached.
      if (theseMeans == null) {

        return;

      }
      float[] newMeans = new float[theseMeans.length];
      // States are read for sample 0 but written for sample further down; the only caller passes
      // 0, so both keys match.
      int[] states = h.getStates(0, chr);
      int region = 0;
      int pos = 0;
      for (AberrantInterval interval : intervals) { // loop over all intervals in this chr

        double dir;
        int state;
        // The bound on theseMeans.length keeps an interval that reaches past the means array from
        // writing beyond its end.
        for (pos = interval.begInd; pos >= interval.begInd && pos <= interval.endInd && pos < theseMeans.length; pos++) {

          state = states[pos];
          dir = interval.dir;
          // the interval direction is kept unless the HMM state agrees with it
          states[pos] = interval.dir;
          // Codes 1, 3 and 5 map to levels 1, 2 and 3, and codes 2, 4 and 6 map to -1, -2 and -3.
          // Each level is adopted only when its sign agrees with the interval direction, except
          // code 5, which sets 3 regardless. Any code outside 0 to 6 sets level 0.
          switch (state) {

            case 0:
              if (interval.dir == 0) {
                dir = 0;
                states[pos] = 0;
              }
              break;
            case 1:
              if (interval.dir > 0) {
                dir = 1;
                states[pos] = 1;
              }
              break;
            case 2:
              if (interval.dir < 0) {
                dir = -1;
                states[pos] = -1;
              }
              break;
            case 3:
              if (interval.dir > 0) {
                dir = 2;
                states[pos] = 2;
              }
              break;
            case 4:
              if (interval.dir < 0) {
                dir = -2;
                states[pos] = -2;
              }
              break;
            case 5:
              dir = 3;
              states[pos] = 3;
              break;
            case 6:
              if (interval.dir < 0) {
                dir = -3;
                states[pos] = -3;
              }
              break;
            default: // if state > N
              states[pos] = 0;
              dir = 0;

          }
          // states[pos] already holds the chosen level, so the new mean carries that level's sign
          // and magnitude scaled by the interval's absolute mean.
          newMeans[pos] = states[pos] * Math.abs(interval.mean);

        }

      }
      // keepReference false persists the converted states, either synchronously or on a new thread
      // depending on the mode.
      h.setStates(sample, chr, states, false);
      means.remove(chrStr[chr]);
      // The chromosome's entry in the means table is replaced with the level-scaled means.
      means.put(chrStr[chr], newMeans);

    }

    // The breakpoint analyzer's means are reset to the updated table and its data is pointed back
    // at this result; setBreakpointAnalyzer then caches and persists it, so later lookups see the
    // converted means.
    b.clearMeans();
    b.addToMeans(means);
    b.setData(aberrationResult);
    h.setBreakpointAnalyzer(b);

  }

}
