package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Turns per-array segment results into a position-sorted list of AtomicInterval breakpoints, each
 * recording which signed array ids start or stop there.
 */
public class AtomicIntervalsUtil {
	/**
	 * @return positive change is "+" and negative change is "-"
	 */
	public static ArrayList<AtomicInterval> getAtomicIntervals(Result[] ars, String colByGene, HashMap<String, HashMap<String, Integer>> designGene_ColMap, Interval[][][] allResults) {
		// Empty or null allResults yields an empty list, so callers never get null.
		ArrayList<AtomicInterval> aiAL = new ArrayList<AtomicInterval>();

		if (allResults == null || allResults.length == 0) {
			return aiAL;
		}

		// i counts only selected results, so allResults is indexed by selection order, not by
		// position in ars.
		int i = -1;
		int size = ars.length;
		for (int k = 0; k < size; k++) {
			if (((AberrationResult) ars[k]).isSelected()) {
				// so that we don't refer to i indices larger than allResults
				i++;
				// Selected results beyond allResults.length are skipped silently.
				if (i >= allResults.length)
				 {
					// TODO : this is an error : trying to refer to a selected
				// result , larger than the number of selected results.
				} else {
					String designId = ((ADTypeAberrationResult) ars[k]).getMicroArray().getDesign().getId();
					// The design id must be present in designGene_ColMap, while a missing
					// colByGene entry gives -1 and skips this array.
					int col = ((designGene_ColMap.get(designId).get(colByGene) == null)) ? -1 : designGene_ColMap.get(designId).get(colByGene).intValue();
					if (col >= 0) {
						String arID = ((ADTypeAberrationResult) ars[k]).getMicroArray().getId();
						// Results with too few columns for col are skipped as well.
						if (col < allResults[i].length) {
							// first initialize it again for each i !
							float score = 0f;
							int endpos = 0, begpos = 0;
							int intstate = 0;// -1 means in negative interval
												// and +1 means inside positive
												// interval, 0 means we are
												// outside postive and negative
												// intervals.

								// construct the profile to subsample here.
								Interval[] wensteps = StepUtil.createSteps(allResults[i][col], false);
								// start to process we will now loop through the
								// wensteps
								for (int t = 0; t < wensteps.length; t++) {
									// Just process the interval as it is.
									if (wensteps[t].mean > 0) {
										// Steps with mean exactly 0 neither open nor close a
										// stretch; a later step that is not adjacent closes it.
										if (intstate == 0) {
											intstate = 1;
											// This interval can also extend the
											// positive inside
											begpos = wensteps[t].begPos;
											endpos = wensteps[t].endPos; // just
																			// initialize
																			// it
																			// here.
											if (wensteps[t] instanceof AberrantInterval) {
												// score is reset only per array, so a stretch opened
												// by a step that is not an AberrantInterval keeps
												// the previous stretch's score.
												score = ((AberrantInterval) wensteps[t]).score;
											}
										} else if (intstate == 1 && (wensteps[t].begPos == endpos + 1 || wensteps[t].begPos == endpos)) {
											// continuous neighbouring
											// steps included in the
											// positive stretch.
											endpos = wensteps[t].endPos;
										} else// just process what ever
												// changes have occurred so
												// far.
										{
											// The step is revisited after the flush, so with
											// intstate now 0 it opens a new stretch of its own
											// sign.
											t--; // decrement t to keep it at
													// same place !
											String ch_Id = "";
											// The id sign comes from the stretch being closed, not
											// from the current step, which may have the opposite
											// sign.
											if (intstate == 1)
												ch_Id = "+" + arID;
											else
												ch_Id = "-" + arID;
											addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
											// now reset the above three
											// again
											intstate = 0;
											endpos = 0;
											begpos = 0;
										}
									} else if (wensteps[t].mean < 0) {
										if (intstate == 0) {
											intstate = -1;
											// This interval can also extend the
											// negative inside
											begpos = wensteps[t].begPos;
											endpos = wensteps[t].endPos; // just
																			// initialize
																			// it
																			// here.
											if (wensteps[t] instanceof AberrantInterval) {
												score = ((AberrantInterval) wensteps[t]).score;
											}
										} else if (intstate == -1 && (wensteps[t].begPos == endpos + 1 || wensteps[t].begPos == endpos)) {
											// continuous neighbouring
											// steps included in the
											// negative stretch.
											endpos = wensteps[t].endPos;
										} else {
											// Same revisit as in the positive branch: flush the
											// open stretch, then reprocess this step.
											t--; // decrement t to keep it at
													// same place !

											String ch_Id = "";
											if (intstate == 1)
												ch_Id = "+" + arID;
											else
												ch_Id = "-" + arID;
											addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
											// now reset the above three
											// again
											intstate = 0;
											endpos = 0;
											begpos = 0;
										}
									}
								}
								// Flush the stretch still open at the end.

								if (intstate != 0) // just process what ever
													// changes have occurred so
													// far.
								{
									String ch_Id = "";
									// A stretch still open after the last step has to be written
									// out here or it is lost.
									if (intstate == 1)
										ch_Id = "+" + arID;
									else
										ch_Id = "-" + arID;
									addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
								}
							}
					}
				}
			}
		}
		// The merge loop below compares list neighbours, so the list must be ordered by position
		// first.
		Collections.sort(aiAL);
		// this loop will look back and compare if this and previous A.I. can be
		// merged or not.
		// we start from bottom to top, where bottome index has smaller str pos
		// than higher idnex of the arraylist
		for (int u = aiAL.size() - 1; u > 0; u--) {
			AtomicInterval ai = aiAL.get(u);
			AtomicInterval prev_ai = aiAL.get(u - 1);
			// Only entries at the same or consecutive positions can be joined.
			if (prev_ai.getPosition() + 1 == ai.getPosition() || prev_ai.getPosition() == ai.getPosition()) {
				// Joinable only when the earlier point purely stops, the later purely starts, and
				// both hold the same number of ids.
				if ((prev_ai.getStarted().size() == 0) && (ai.getStopped().size() == 0) && (prev_ai.getStopped().size() == ai.getStarted().size())) {
					// now for each stopped string in the previous a.i. should
					// be available in the next started array
					boolean match = true;
					for (String c_st : prev_ai.getStopped()) {
						if (!ai.getStarted().contains(c_st)) {
							match = false;
							break;
						}
					}
					// Every id stopping at prev_ai restarts at ai, so the stop and restart are
					// dropped and the stretches read as one.
					if (match) {
						prev_ai.getStopped().clear();
						// remove all the elements from the started array
						ai.getStarted().clear();
						// Scores go with the cleared starts; ids no longer started here must keep
						// no score.
						ai.getScores().clear();
					}
				}

			}
		}
		return aiAL;
	}

	/**
	 * Same as the Result[] overload, but every record counts and i follows list order, with no
	 * selection filter.
	 */
	public static ArrayList<AtomicInterval> getAtomicIntervals(List<Record> oArrayRecords, String colByGene, HashMap<String, HashMap<String, Integer>> designGene_ColMap, Interval[][][] allResults)
	 {
		ArrayList<AtomicInterval> aiAL = new ArrayList<AtomicInterval>();

		if (allResults == null || allResults.length == 0) {
			return aiAL;
		}

		int i = -1;
		// Records past allResults.length are skipped silently.
		for (Record r : oArrayRecords) {
			i++;
			// so that we don't refere to i indecies larger than allResults
			if (i >= allResults.length) {
				// TODO : this is an error : trying to refer to a selected
				// result , larger than the number of selected results.
			} else {
				String designId = r.getDesignId();
				// The design id must be present in designGene_ColMap, while a missing colByGene
				// entry gives -1 and skips the record.
				int col = ((designGene_ColMap.get(designId).get(colByGene) == null)) ? -1 : designGene_ColMap.get(designId).get(colByGene).intValue();
				if (col >= 0) {
					String arID  = r.getArrayID();
					if (col < allResults[i].length) {
						// first initialize it again for each i !
						float score= 0f;
						int endpos = 0, begpos = 0;
						int intstate = 0;// -1 means in negative interval and +1
											// means inside positive interval, 0
											// means we are outside postive and
											// negative intervals.

							// construct the profile to subsample here.
							Interval[] wensteps = StepUtil.createSteps(allResults[i][col], false);
							// start to process we will now loop through the
							// wensteps
							for (int t = 0; t < wensteps.length; t++) {
								// Just process the interval as it is.
								if (wensteps[t].mean > 0) {
									if (intstate == 0) {
										intstate = 1;
										// This interval can also extend the
										// positive inside
										begpos = wensteps[t].begPos;
										endpos = wensteps[t].endPos; // just
																		// initialize
																		// it
																		// here.
										if (wensteps[t] instanceof AberrantInterval) {
											score = ((AberrantInterval) wensteps[t]).score;
										}
									} else if (intstate == 1 && (wensteps[t].begPos == endpos + 1 || wensteps[t].begPos == endpos)) {
										// continuous neighbouring steps
										// included in the positive stretch.
										endpos = wensteps[t].endPos;
									} else// just process what ever changes
											// have occurred so far.
									{
										// The step is revisited after the flush and opens a new
										// stretch.
										t--; // decrement t to keep it at
												// same place !
										String ch_Id = "";
										// The sign comes from the stretch being closed.
										if (intstate == 1)
											ch_Id = "+" + arID;
										else
											ch_Id = "-" + arID;
										addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
										// now reset the above three again
										intstate = 0;
										endpos = 0;
										begpos = 0;
									}
								} else if (wensteps[t].mean < 0) {
									if (intstate == 0) {
										intstate = -1;
										// This interval can also extend the
										// negative inside
										begpos = wensteps[t].begPos;
										endpos = wensteps[t].endPos; // just
																		// initialize
																		// it
																		// here.
										if (wensteps[t] instanceof AberrantInterval) {
											score = ((AberrantInterval) wensteps[t]).score;
										}
									} else if (intstate == -1 && (wensteps[t].begPos == endpos + 1 || wensteps[t].begPos == endpos)) {
										// continuous neighbouring steps
										// included in the negative stretch.
										endpos = wensteps[t].endPos;
									} else {
										t--; // decrement t to keep it at
												// same place !

										String ch_Id = "";
										if (intstate == 1)
											ch_Id = "+" + arID;
										else
											ch_Id = "-" + arID;
										addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
										// now reset the above three again
										intstate = 0;
										endpos = 0;
										begpos = 0;
									}
								}
							}
							// Flush the stretch still open at the end.

							if (intstate != 0) // just process what ever
												// changes have occurred so far.
							{
								String ch_Id = "";
								if (intstate == 1)
									ch_Id = "+" + arID;
								else
									ch_Id = "-" + arID;
								addAtomicInterval(ch_Id, begpos, endpos, score, aiAL);
							}
						}
				}
			}
		}

		// The merge loop assumes list neighbours are neighbours in position.
		Collections.sort(aiAL);
		// this loop will look back and compare if this and previous A.I. can be
		// merged or not.
		// we start from bottom to top, where bottome index has smaller str pos
		// than higher idnex of the arraylist
		for (int u = aiAL.size() - 1; u > 0; u--) {
			AtomicInterval ai = aiAL.get(u);
			AtomicInterval prev_ai = aiAL.get(u - 1);
			if (prev_ai.getPosition() + 1 == ai.getPosition() || prev_ai.getPosition() == ai.getPosition()) {
				// Joinable only when the earlier point purely stops, the later purely starts, and
				// both hold the same number of ids.
				if ((prev_ai.getStarted().size() == 0) && (ai.getStopped().size() == 0) && (prev_ai.getStopped().size() == ai.getStarted().size())) {
					// now for each stopped string in the previous a.i. should
					// be available in the next started array
					boolean match = true;
					for (String c_st : prev_ai.getStopped()) {
						if (!ai.getStarted().contains(c_st)) {
							match = false;
							break;
						}
					}
					// Matching stop and restart are removed together with the restart's scores.
					if (match) {
						prev_ai.getStopped().clear();
						// remove all the elements from the started array
						ai.getStarted().clear();
						ai.getScores().clear();
					}
				}

			}
		}

		return aiAL;
	}

	/**
	 * Records a start of s at begpos and a stop at endpos, creating breakpoints as needed; lookup
	 * uses indexOf, so matching rests on AtomicInterval.equals.
	 */
	private static void addAtomicInterval(String s, int begpos, int endpos, float score, ArrayList<AtomicInterval> aiAL) {
		AtomicInterval start_aitmp = new AtomicInterval(begpos);
		AtomicInterval stop_aitmp = new AtomicInterval(endpos);
		// initialze fndAI with the start_aitmp so that we can search if it is
		// present in the ArrayList or not.
		AtomicInterval fndAI = start_aitmp;
		int scoreIndexKey = -1;
		scoreIndexKey = aiAL.indexOf(fndAI);
		if (scoreIndexKey == -1) {
			// not found . Add the new atomic interval and put s into its
			// started section.
			aiAL.add(fndAI);
			// now add s into its started list. as it is the starting point here
			fndAI.getStarted().add(s);
			fndAI.getScores().put(s, score);
		} else {
			fndAI = aiAL.get(scoreIndexKey);
			// present in the array. Add a new one if it hasnt been stopped in
			// it.
			// check if s is present in this stopped array or not. If yes, then
			// delete it (stopping a stopped stretch =
			// removing it from Stopped array.)
			if (!fndAI.getStopped().contains(s)) {
				fndAI.getStarted().add(s);
				fndAI.getScores().put(s, score);
			} else
				fndAI.getStopped().remove(s);
		}

		// initialze fndAI with the stop_aitmp so that we can search if it is
		// present in the ArrayList or not.
		fndAI = stop_aitmp;
		scoreIndexKey = aiAL.indexOf(fndAI);
		if (scoreIndexKey == -1) {
			// not found . Add the new atomic interval and put s into its
			// stopped section.
			aiAL.add(fndAI);
			// now add s into its stopped list. as it is the ending point
			// here.
			fndAI.getStopped().add(s);
		} else {
			fndAI = aiAL.get(scoreIndexKey);
			// present in the array. Add a new one if it hasnt been started in
			// it.
			// check if s is present in this started array or not. If yes,
			// then delete it (starting a started stretch = removing it from
			// started array.)
			if (!fndAI.getStarted().contains(s)) {
				fndAI.getStopped().add(s);
			} else {
				fndAI.getStarted().remove(s);
				fndAI.getScores().remove(s);
			}
		}
	}

}
