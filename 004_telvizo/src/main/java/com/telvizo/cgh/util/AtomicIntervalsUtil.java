/*
 * Builds a sorted list of boundary entries for one chromosome across the selected experiments.
 * Each experiment's segments are turned into steps. Neighbouring steps whose means share a sign
 * are merged into runs named "+name" or "-name", and each run is recorded as started at its first
 * position and stopped at its last. addAtomicInterval keeps one entry per boundary and cancels a
 * stop against a start of the same name. A final backward pass empties pairs of entries where a
 * set of runs stops and the same runs start again at once.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AtomicIntervalsUtil {

	public static ArrayList<AtomicInterval> getAtomicIntervals(Result[] experiments, String chromosome, HashMap<String, HashMap<String, Integer>> chrMap, Interval[][][] intervals) {
		ArrayList<AtomicInterval> atomicIntervals = new ArrayList<AtomicInterval>();
		// Null or empty intervals give an empty list before any experiment is read.
		if (intervals == null || intervals.length == 0) {
			return atomicIntervals;
		}

		// intervals is indexed by the count of selected experiments, not by position in
		// experiments, so this counter advances only for selected ones; selected experiments
		// beyond intervals.length are skipped.
		int indexIntervals = -1;
		for (int i = 0; i < experiments.length; i++) {
			if (((AberrationResult) experiments[i]).isSelected()) {
				indexIntervals ++;
				if (indexIntervals>=intervals.length){
					continue;
				}
				String designId = ((ADTypeAberrationResult)experiments[i]).getMicroArray().getDesign().getId();

				// The chromosome's order number within this experiment's array design selects the
				// row of intervals; a missing entry becomes -1 and the experiment is skipped.
				int orderChr = chrMap.get(designId).get(chromosome)==null?-1:chrMap.get(designId).get(chromosome);
				if (orderChr<0){
					continue;
				}
				String experimentName = ((ADTypeAberrationResult)experiments[i]).getMicroArray().getId();

				if (orderChr < intervals[indexIntervals].length){
					// dir is the sign of the open run (1, -1, or 0 for none), kept with the run's
					// start, its current end and the score of its first step only.
					int dir = 0;
					int begPos = 0;
					int endPos = 0;
					float score = 0;

					Interval[] stIntervals = StepUtil.createSteps(intervals[indexIntervals][orderChr],false);
					for (int s = 0; s < stIntervals.length; s++) {
						if (stIntervals[s].mean > 0){
							if (dir == 0){
								dir = 1;
								begPos = stIntervals[s].begPos;
								endPos = stIntervals[s].endPos;
								if (stIntervals[s] instanceof AberrantInterval)
									score = ((AberrantInterval)stIntervals[s]).score;
								continue;
							} else if (dir == 1 && (stIntervals[s].begPos == endPos + 1 || stIntervals[s].begPos == endPos)){
								endPos = stIntervals[s].endPos;
								continue;
							}
						} else if (stIntervals[s].mean < 0){
							if (dir == 0){
								dir = -1;
								begPos = stIntervals[s].begPos;
								endPos = stIntervals[s].endPos;
								if (stIntervals[s] instanceof AberrantInterval)
									score = ((AberrantInterval)stIntervals[s]).score;
								continue;
							} else if (dir == -1 && (stIntervals[s].begPos == endPos + 1 || stIntervals[s].begPos == endPos)){
								endPos = stIntervals[s].endPos;
								continue;
							}
						} else {
							// A zero-mean step is passed over without closing the open run.
							continue;
						}
						// An opposite-sign or non-adjacent step closes the run, and s is stepped
						// back so that step is read again and opens the next run; after run 1-20,
						// a negative step 21-30 emits +name for 1-20 and then starts a -name run.
						s--;
						String signExperimentName;
						if (dir == 1){
							signExperimentName = "+"+experimentName;
						} else {
							signExperimentName = "-"+experimentName;
						}
						addAtomicInterval(signExperimentName, begPos, endPos, score, atomicIntervals);
						dir = 0;
						begPos = 0;
						endPos = 0;
					}
					// A run still open after the last step is emitted here.
					if (dir != 0){
						String signExperimentName;
						if (dir == 1){
							signExperimentName = "+"+experimentName;
						} else {
							signExperimentName = "-"+experimentName;
						}
						addAtomicInterval(signExperimentName, begPos, endPos, score, atomicIntervals);
					}
				}
			}
		}

		Collections.sort(atomicIntervals);
		//collapse boundaries
		for (int i = atomicIntervals.size()-1; i > 0; i--) {
			AtomicInterval ai1 = atomicIntervals.get(i);
			AtomicInterval ai2 = atomicIntervals.get(i-1);
			// Going backwards over neighbours at equal or consecutive positions, if the earlier
			// entry only stops runs and the later only starts exactly those names, the runs end
			// and resume at once, so both sets and the later scores are cleared; the entries
			// themselves stay in the list.
			if ((ai2.getPosition()+1 == ai1.getPosition() || ai2.getPosition() == ai1.getPosition())
					&& ai2.getStarted().size() == 0 && ai1.getStopped().size() == 0 && ai2.getStopped().size() == ai1.getStarted().size()) {
				boolean comparableAI = true;
				for (String name : ai2.getStopped()) {
					if (!ai1.getStarted().contains(name)) {
						comparableAI = false;
						break;
					}
				}
				if (comparableAI) {
					//collapse intervals
					ai2.getStopped().clear();
					ai1.getStarted().clear();
					ai1.getScores().clear();
				}
			}
		}
		return atomicIntervals;
	}

	private static void addAtomicInterval(String experimentName, int begPos, int endPos, float score, ArrayList<AtomicInterval> atomicIntervals) {
		//Adding Atomic Interval to the list
		AtomicInterval ai = new AtomicInterval(begPos);
		// If an equal entry already lists this name as stopped, an earlier run of the same name
		// ended here, so removing that stop joins the two runs and keeps the earlier run's score.
		int pos = atomicIntervals.indexOf(ai);
		if (pos == -1) {
			atomicIntervals.add(ai);
			ai.getStarted().add(experimentName);
			ai.getScores().put(experimentName, score);
		} else {
			ai = atomicIntervals.get(pos);
			if (!ai.getStopped().contains(experimentName)) {
				ai.getStarted().add(experimentName);
				ai.getScores().put(experimentName, score);
			} else {
				ai.getStopped().remove(experimentName);
			}
		}
		//collapse overlaping intervals
		ai = new AtomicInterval(endPos);
		pos = atomicIntervals.indexOf(ai);
		if (pos == -1) {
			atomicIntervals.add(ai);
			ai.getStopped().add(experimentName);
		} else {
			ai = atomicIntervals.get(pos);
			// Likewise a start of this name at the end position is cancelled along with its score,
			// joining this run to a later one.
			if (!ai.getStarted().contains(experimentName)) {
				ai.getStopped().add(experimentName);
			} else {
				ai.getStarted().remove(experimentName);
				ai.getScores().remove(experimentName);
			}
		}
	}
}
