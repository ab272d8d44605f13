/*
 * Workflow step that gives each selected ADTypeAberrationResult a set of HMM-based copy-number
 * states. It reads the state count and breakpoint parameters from the WorkSpace and reuses the
 * result's HMMAnalyzer or creates a new one. The breakpoint analysis and the HMM are rerun only
 * when the parameters or the state count changed. AssignStatesMeans then maps the HMM states onto
 * the direction of each breakpoint interval, and the updated analyzer is saved on the result with
 * the current experimental condition.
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
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class HMMStep implements Step {

	private static Logger objLogger = Logger.getLogger(HMMStep.class.getName());
	
	public Object processStep(Object obj) throws CGHException {
		return null;
	}

	/**
	 * Returns true even when no result was processed. Returns null as soon as an exception escapes
	 * the per-result handling; results handled before that keep their new analyzer.
	 */
	public Object processStep(AbstractResults inResults) throws CGHException{
		WorkSpace workSpace = WorkSpace.getInstance();
		if(inResults != null && inResults.size() != 0) {
			int numStates;
			try {
				// A missing workspace entry yields a null Integer, and the NullPointerException
				// from unboxing it selects the default of five states.
				numStates = ((Integer) workSpace.get(CGHWorkspaceKeys.HMM_NO_OF_STATES)).intValue();
			} catch (NullPointerException ex) {
				numStates = 5; //default in case number is not found
			}
			
			AberrantInterval[] retVal = null;
			Object storedParams = workSpace.get(CGHWorkspaceKeys.BP_PARAMS);
			BPParams params;
			
			// Fall back to default parameters when none are set in the workspace
			if((storedParams == null) || !(storedParams instanceof BPParams)) {
				params = new BPParams();
			} else {
				params = (BPParams)storedParams;
			}
			
			// Counts selected results that are not ADTypeAberrationResult. The fatal message fires
			// only when the count reaches inResults.size(), meaning every result was selected and
			// none had that type.
			int nullResultCount = 0;
			ArrayList aResults = new ArrayList();
			for(int resultIndex=0; resultIndex < inResults.size(); resultIndex++) {
				try {
				Result result = inResults.get(resultIndex);
				if(result.isSelected()) {
					// Aberration result is there, then get one for it
					Object tmpObj = null;
	
					if (result instanceof ADTypeAberrationResult) {
						ADTypeAberrationResult aberrationResult = (ADTypeAberrationResult) result;
						ADMAnalyzer analyzer = aberrationResult.getAnalyzer();
						HMMAnalyzer hmmAnalyzer = null;
						
						boolean isAnalysisRequired = false;
						if (analyzer != null && analyzer instanceof HMMAnalyzer) {
							hmmAnalyzer = (HMMAnalyzer) analyzer;
							// An existing HMM analyzer is rerun when the parameters or the state
							// count changed; otherwise the existing HMM analyzer is left
							// unchanged.
							if (!params.equals(hmmAnalyzer.getBreakpointAnalyzer().getParams())  || (numStates != hmmAnalyzer.getNumStates())) {
								hmmAnalyzer.setNumStates(numStates);
								isAnalysisRequired = true;
							}
						} else if (analyzer != null && (analyzer instanceof CBSAnalyzer || analyzer instanceof StepGramAnalyzer)){
							hmmAnalyzer = null;
						}
						AbstractExperimentalCondition ae = WorkSpace.getInstance().getExperimentalCondition();
						if(hmmAnalyzer == null) {
							isAnalysisRequired = true;
							hmmAnalyzer = new HMMAnalyzer();// create new HMM analyzer
							hmmAnalyzer.setData(aberrationResult); // pass the aberration result to the analyzer
							hmmAnalyzer.setNumStates(numStates);
						}
			
						// The result id must be set before getBreakpointAnalyzer, getStates or
						// setStates, because they look values up by that id.
						if ( (hmmAnalyzer instanceof StepGramAnalyzer) || (hmmAnalyzer instanceof HMMAnalyzer)) {
							hmmAnalyzer.set_resultID(aberrationResult.getResultId());
						}
						if(isAnalysisRequired) {  // if there is a need to calculate 
							try {
								
								// With no stored breakpoint analyzer, one is built from params,
								// run on the same result and attached, which also persists it; a
								// stored one with other params is rerun in place.
								BreakpointAnalyzer bpAnalyzer = hmmAnalyzer.getBreakpointAnalyzer();
								if (bpAnalyzer == null) { // create an instance of breakpoint analyzer
									bpAnalyzer = new BreakpointAnalyzer(params);
									bpAnalyzer.setData(aberrationResult);
									bpAnalyzer.analyze();
									hmmAnalyzer.setBreakpointAnalyzer(bpAnalyzer);
								} else if(!(bpAnalyzer.getParams().equals(params))) {
									bpAnalyzer.setParams(params);
									bpAnalyzer.analyze();
								}
								
								// The HMM pass reads the breakpoint results produced just above,
								// so these calls must stay in this order.
								hmmAnalyzer.analyze();
								AssignStatesMeans(aberrationResult, hmmAnalyzer,0);
								// AssignStatesMeans has already persisted the states, so the
								// pinned copies can be released.
								hmmAnalyzer.clearHardRefMap();

								aberrationResult.setAnalyzer(hmmAnalyzer, ae); // save the results to the db along
			
								aResults.add(aberrationResult);
							} catch ( RuntimeException ex) {
								objLogger.fatal("Error while calculating HMM for array " + aberrationResult.getMicroArray().getName());
							}
						}
					} else {
						++nullResultCount;
						if (nullResultCount == inResults.size() ) {
							objLogger.fatal("All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong.");
						}
					}
				}
				} catch (Exception ex) {
					// Any other exception ends the whole step with null.
					ex.printStackTrace();
					return null;
				}
			}
			AberrationResults.statsType = "4";
		} else {
			objLogger.debug("Null or Zero size aberrationResult found. Returning without execution");
		}
		
		// Null or empty input also returns true, after a debug log.
		return true;
	}

	private void AssignStates(AberrationResult result, HMMAnalyzer bpAnalyzer, int sample) {
		BreakpointAnalyzer ba = bpAnalyzer.getBreakpointAnalyzer();
		ArrayList means = ba.getMeans();
		Hashtable meansResHash = (Hashtable)means.get(0);
		String[] chrNames = result.getDesignInfo().getChrNames();
		
		for (int i = 0; i < chrNames.length; i++) {
			float[] meansChr = (float[])meansResHash.get(chrNames[i]);
			float[] newMeans = new float[meansChr.length];
			
			AberrantInterval[] ivs = ba.getIntervals(sample,i);
			int offset = ivs[0].begInd;
			
			int[] states = bpAnalyzer.getStates(sample,i);
			
			for (int j=0;j<ivs.length;j++){
				
				double newMeansVal = 0;;
				double stateVal = 0;
				int nExpNum = 0;
				
				for (int k=ivs[j].begInd;k<=ivs[j].endInd;k++){
					int t = k;
					switch (states[t]){
						case 0:
							newMeansVal += 0.0f;
							stateVal = 0.0f;
							states[t] = 0;
							break;
						case 1:
							newMeansVal += ivs[j].mean;
							stateVal = 1.0f;
							states[t] = 1;
							break;
						case 2:
							newMeansVal += -ivs[j].mean;
							stateVal = -1.0f;
							states[t] = -1;
							break;
						case 3:
							newMeansVal += 2*ivs[j].mean;
							stateVal = 2.0f;
							states[t] = 2;
							break;
						case 4:
							newMeansVal += -2*ivs[j].mean;
							stateVal = -2.0f ;
							states[t] = -2;
							break;
						case 5:
							newMeansVal += 3*ivs[j].mean;
							stateVal = 3.0f;
							states[t] = 3;
							break;
						case 6:
							newMeansVal += -3*ivs[j].mean;
							stateVal = -3.0f;
							states[t] = -3;
							break;
						default:
							newMeansVal += 0.0;
							stateVal = 0.0f ;
							states[t] = 0;
							break;
					}
					newMeans[t] = (float) stateVal * Math.abs(meansChr[t]);
					nExpNum++;
				}
				// the interval score is the mean state-weighted value over the interval
				ivs[j].score = (float)(newMeansVal)/(float)(nExpNum);
			}
		 
			meansResHash.put(chrNames[i],newMeans);
			bpAnalyzer.setStates(sample,i,states, false);
		}
		
		means.set(0, meansResHash);
		ba.setData(result);
		bpAnalyzer.setBreakpointAnalyzer(ba);
	}	
	
	
	private void AssignStatesMeans(AberrationResult result, HMMAnalyzer bpAnalyzer, int sample, Track refTrack) {
		BreakpointAnalyzer ba = bpAnalyzer.getBreakpointAnalyzer();

		ArrayList means = ba.getMeans();
		Hashtable meansResHash = new Hashtable();
		if (means.get(0) != null)
			meansResHash = (Hashtable)means.get(0);
		
		String[] chrNames = result.getDesignInfo().getChrNames();
		
		boolean bUseRefseqTrack = false;
		if (refTrack != null)
			bUseRefseqTrack = true; // If refseq track is provided, we use them

		for (int i = 0; i < chrNames.length; i++) {
			if (refTrack != null)
				bUseRefseqTrack = true;

			int[][] refSeqInfo = new int[0][0];
			if (bUseRefseqTrack) {
				RefseqInfo refSeqDataChr = refTrack.getRefseqInfo(chrNames[i]);
				if (refSeqDataChr == null)
					bUseRefseqTrack = false;
				else {
					refSeqInfo = refSeqDataChr.getNonOverlappingStartStop();
					if (refSeqInfo == null || refSeqInfo.length == 0)
						bUseRefseqTrack = false;
				}
			}

			AberrantInterval[] ivs = ba.getIntervals(sample,i);
			float[] meansChr = (float[])meansResHash.get(chrNames[i]);
			if (meansChr == null) return;
			float[] newMeans = new float[meansChr.length];
			
			int[] states = bpAnalyzer.getStates(0,i);
			
			int refSeqIndex = 0;
			int intervalIndex = 0;
			for (int j=0;j<ivs.length;j++){
				int stateVal = 0;
				for (int k=ivs[j].begInd;k<=ivs[j].endInd;k++){
					int t=k;
					int hmmState = states[t];
					// the interval direction is kept unless the HMM state agrees with it
					states[t] = ivs[j].dir;

					switch (hmmState){
						case 0:
							if (ivs[j].dir == 0) {
								stateVal = 0;
								states[t] = 0;
							}
							break;
						case 1:
							if (ivs[j].dir > 0) {
								stateVal = 1;
								states[t] = 1;
							}
							break;
						case 2:
							if (ivs[j].dir < 0) {
								stateVal = -1;
								states[t] = -1;
							}
							break;
						case 3:
							if (ivs[j].dir > 0) {
								stateVal = 2;
								states[t] = 2;
							}
							break;
						case 4:
							if (ivs[j].dir < 0) {
								stateVal = -2;
								states[t] = -2;
							}
							break;
						case 5:
							stateVal = 3;
							states[t] = 3;
							break;
						case 6:
							if (ivs[j].dir < 0) {
								stateVal = -3 ;
								states[t] = -3;
							}
							break;
						default:
							stateVal = 0 ;
							states[t] = 0;
							break;
					}

					if (bUseRefseqTrack) {
						// Make sure that it becomes within refseq interval
						while (refSeqIndex < refSeqInfo.length && t < refSeqInfo[refSeqIndex][0])
							refSeqIndex++;
						if (refSeqIndex < refSeqInfo.length && t >= refSeqInfo[refSeqIndex][0] && t<refSeqInfo[refSeqIndex][1])
							newMeans[t] = states[t]*Math.abs(ivs[j].mean);
						else {
							newMeans[t] = 0;
							states[t] = 0;
						}
					} else {
						newMeans[t] = states[t]*Math.abs(ivs[j].mean);
					}
				}
			}
			bpAnalyzer.setStates(sample,i,states, false);
			
			meansResHash.remove(chrNames[i]);
			meansResHash.put(chrNames[i], newMeans);
		}
		ba.clearMeans();
		ba.addToMeans(meansResHash);
		ba.setData(result);
		bpAnalyzer.setBreakpointAnalyzer(ba);
	}
	

	/**
	 * Rewrites one sample's HMM states so that each probe follows the direction of the breakpoint
	 * interval it lies in, and derives per-probe means from that interval's mean. HMM states 0 to
	 * 6 map to 0, +1, -1, +2, -2, +3, -3. A mapped state is kept only when its sign agrees with
	 * the interval's dir; otherwise the probe takes dir itself. The first entry of the breakpoint
	 * analyzer's means list supplies each chromosome's length and receives the new values.
	 */
	private void AssignStatesMeans(AberrationResult result, HMMAnalyzer bpAnalyzer, int sample) {
		BreakpointAnalyzer ba = bpAnalyzer.getBreakpointAnalyzer();

		ArrayList means = ba.getMeans();
		Hashtable meansResHash = new Hashtable();
		// The means list must hold at least one entry; a null first entry leaves an empty table,
		// and then every chromosome is skipped.
		if (means.get(0) != null)
			meansResHash = (Hashtable)means.get(0);
		
		String[] chrNames = result.getDesignInfo().getChrNames();
		
		boolean bUseRefseqTrack = false;

		for (int i = 0; i < chrNames.length; i++) {
			AberrantInterval[] ivs = ba.getIntervals(sample,i);
			float[] meansChr = (float[])meansResHash.get(chrNames[i]);
			// Chromosomes without stored means keep their states unchanged.
			if (meansChr == null) continue;
			float[] newMeans = new float[meansChr.length];
			
			// The returned array is the cached one and is changed in place; the only caller passes
			// 0 as sample.
			int[] states = bpAnalyzer.getStates(0,i);
			
			int refSeqIndex = 0;
			int intervalIndex = 0;
			for (int j=0;j<ivs.length;j++){
				int stateVal = 0;
				// Interval bounds are inclusive at both ends.
				for (int k=ivs[j].begInd;k<=ivs[j].endInd;k++){
					int t=k;
					// Indices past the chromosome's means array end the interval early instead of
					// running out of bounds.
					if (t >= meansChr.length)
						break;
					int hmmState = states[t];
					// the interval direction is kept unless the HMM state agrees with it
					states[t] = ivs[j].dir;

					// For example, with dir 1 and interval mean -0.4, HMM state 3 gives state 2
					// and mean 0.8. HMM state 2 disagrees in sign, so the probe keeps state 1 and
					// mean 0.4.
					switch (hmmState){
						case 0:
							if (ivs[j].dir == 0) {
								stateVal = 0;
								states[t] = 0;
							}
							break;
						case 1:
							if (ivs[j].dir > 0) {
								stateVal = 1;
								states[t] = 1;
							}
							break;
						case 2:
							if (ivs[j].dir < 0) {
								stateVal = -1;
								states[t] = -1;
							}
							break;
						case 3:
							if (ivs[j].dir > 0) {
								stateVal = 2;
								states[t] = 2;
							}
							break;
						case 4:
							if (ivs[j].dir < 0) {
								stateVal = -2;
								states[t] = -2;
							}
							break;
						case 5:
							if (ivs[j].dir > 0) {
								stateVal = 3;
								states[t] = 3;
							}
							break;
						case 6:
							if (ivs[j].dir < 0) {
								stateVal = -3 ;
								states[t] = -3;
							}
							break;
						// HMM states outside 0 to 6 become 0 whatever the dir.
						default:
							stateVal = 0 ;
							states[t] = 0;
							break;
					}

					// The sign comes from the state alone, because the interval mean enters as its
					// absolute value.
					newMeans[t] = states[t]*Math.abs(ivs[j].mean);
				}
			}
			// Passing false persists the rewritten states instead of pinning them.
			bpAnalyzer.setStates(sample,i,states, false);
			
			meansResHash.remove(chrNames[i]);
			meansResHash.put(chrNames[i], newMeans);
		}
		// The means list is reduced to this single updated table.
		ba.clearMeans();
		ba.addToMeans(meansResHash);
		ba.setData(result);
		// The analyzer is cached and persisted again with its new means.
		bpAnalyzer.setBreakpointAnalyzer(ba);
	}
	
}
