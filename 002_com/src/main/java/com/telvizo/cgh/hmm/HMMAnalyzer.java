/*
 * Runs a hidden Markov model pass over every sample and chromosome of a CGH microarray result,
 * starting from the breakpoint analyzer's earlier segmentation. analyze uses Classify to split
 * each chromosome's log ratios into values outside and inside aberrant regions, and trains a
 * Trainer on them. When training yields one state per breakpoint mean, it builds an HMM and lets
 * an Assigner produce the final states. The breakpoint analyzer and the per-chromosome state
 * arrays are shared through a soft cache backed by the PersistenceManager, with keys tied to
 * get_resultID(), so the result id should be set before those accessors are used.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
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

public class HMMAnalyzer extends StepGramAnalyzer {
	private static transient Logger objLogger = Logger.getLogger(HMMAnalyzer.class.getName());
	/**
	 * Number of HMM states handed to the Trainer; zero makes analyze throw.
	 */
	private int numStates;
	
	/**
	 * Filled by setStates only when isStateCheck is true, and emptied only by clearHardRefMap, so
	 * each array stays strongly reachable apart from the soft cache.
	 */
	private HashMap<String, int[]> hardRefMap = new HashMap<String, int[]>(); //holder of hard references to the local copies of states
	
	/**
	 * Leaves numStates at zero, so setNumStates and a breakpoint analyzer are needed before
	 * analyze can run.
	 */
	public HMMAnalyzer() {
	}
	
	/**
	 * The analyzer goes through setBreakpointAnalyzer, which also persists it under the current
	 * result id.
	 */
	public HMMAnalyzer(BreakpointAnalyzer breakpointAnalyzer, int numStates) {
		this.setBreakpointAnalyzer(breakpointAnalyzer);
		this.numStates = numStates;
	}
	
	public boolean analyze() throws AnalysisException {
		boolean isExecComplete = false;
		BreakpointAnalyzer breakpointAnalyzer = this.getBreakpointAnalyzer();
		// Missing inputs raise an exception, while missing breakpoint results below only make the
		// method return false.
		if ( (_data == null) || (breakpointAnalyzer == null) || (this.numStates == 0) ) {
			throw new AnalysisException("CGH data not provided");
		}
		
		int numOfSamples = _data.getNumOfSamples();
		
		// Both lists are indexed by sample, and each entry is a Hashtable keyed by chromosome
		// name.
		ArrayList results = breakpointAnalyzer.results;
		ArrayList means = breakpointAnalyzer.getResultMeans();
		
		if (results.size() == 0) {
			objLogger.error("Need to run primary Analyzer first");
			objLogger.fatal("analyze() method returning false");
			return false;
		}
		
		try {
			for (int i=0; i<numOfSamples; ++i) {
				Hashtable currentResult = (Hashtable) results.get(i);
				Hashtable currentMeans = (Hashtable) means.get(i);
				// A sample without breakpoint results is logged and skipped, and its aberration
				// flag is left unchanged.
				if(currentResult.size() == 0) {
					objLogger.error("Primary result not found for sample :  " + i);
				}
				else {
					// _data is assumed to be an ADTypeAberrationResult; any other type throws, and
					// the catch below turns that into a false return.
					String[] chrNames = ((ADTypeAberrationResult) _data).getMicroArray().getDesign().getChrNames();
					
					//the loop below is for each chromosome
					for(int chrIndex=0; chrIndex<chrNames.length;++chrIndex) {
					
						IMicroArray ma = ((ADTypeAberrationResult) _data).getMicroArray();
				        RecordNormalization norm = CytoUtil.getRecordNormalizationForMicroArray(); 
						float[] observations = ma.getLogRatios(chrNames[chrIndex], norm);
						
						// The breakpoint result for a chromosome is the list of begin, end and
						// aberration arrays that Classify reads.
						ArrayList chrResToWorkWith = (ArrayList) currentResult.get(chrNames[chrIndex]);
						float [] meansChr = (float [])currentMeans.get(chrNames[chrIndex]);
						
						// Classify also stores an initial states array for this sample and
						// chromosome, which getStates passes to the trainer below.
						ArrayList classes = this.Classify(observations, chrResToWorkWith, i, chrIndex);
						
						// The trainer gets the outside values from index 0 and the inside values
						// from index 1 of the Classify result.
						Trainer hmmTrainer = new Trainer((float[])classes.get(0), (float[])classes.get(1), observations, 0.001);
						hmmTrainer.setStateCount(this.numStates);
						int[] estimatedStates = hmmTrainer.train(breakpointAnalyzer, i, chrIndex, meansChr, this.getStates(i, chrIndex));
						// Assignment runs only when training returns one state per breakpoint
						// mean; a null or differently sized result is still stored as it is.
						boolean forcedTraining = true;
						if( (estimatedStates == null) || (estimatedStates.length != meansChr.length) )
							forcedTraining = false;
						
						this.setStates(i, chrIndex, estimatedStates);
						if(forcedTraining) {
							// When assignment runs, its states overwrite the trained ones under
							// the same key.
							HMM hmm = hmmTrainer.makeHMM(1);
							Assigner assigner = new Assigner(observations, hmm);
							int[] assignedStates = assigner.assign(i, chrIndex, estimatedStates);
							this.setStates(i, chrIndex, assignedStates);
						}
						
					}
					((ADTypeAberrationResult) _data).isAberrationCalculated = true;
				}
			}//outer loop on samples
			// Reached only when every sample finished without an exception.
			isExecComplete = true;
		}catch(Exception e) {
			// Any exception, including cast and index errors, is printed and becomes a false
			// return instead of propagating.
			e.printStackTrace();
			isExecComplete = false;
		}
		return isExecComplete;
	}//analyze method
	
	
	/**
	 * Splits one chromosome's log ratios into values outside aberrant regions (index 0) and inside
	 * them (index 1). Region bounds are [begin, end), and an aberration value above zero marks a
	 * region as aberrant. For example, with begins {2,5}, ends {4,7}, aberrations {1,0} and 8
	 * observations, indices 0,1 and 4 to 6 go outside, 2 and 3 go inside, the loop stops once index
	 * 7 has passed the end of the second region, and the remaining index 7 then goes outside.
	 */
	private ArrayList<float[]> Classify(float[] observations, ArrayList<int[]> regionCompressions, int sampleIndex, int chrIndex) {
		ArrayList result = new ArrayList();
		
		ArrayList outsideRegions = new ArrayList();
		ArrayList inRegions = new ArrayList();
		
		// The three parallel arrays hold region begins at index 0, ends at index 1 and aberration
		// values at index 2.
		int[] compressedBegins = regionCompressions.get(0);
		int[] compressedEnds = regionCompressions.get(1);
		int[] compressedAberrations = regionCompressions.get(2);
		
		int compressedIndex = 0;
		int observationsIndex = 0;
		
		//fill the out region at the beginning
		for ( ; observationsIndex<compressedBegins[0]; ++observationsIndex) {
			outsideRegions.add(observations[observationsIndex]);
		}
		int[] states = new int[observations.length];
		
		while( (observationsIndex < observations.length) && (compressedIndex < compressedAberrations.length) ) {
			if(compressedAberrations[compressedIndex] > 0) {
				//we are inside the compressed region
				if ((observationsIndex>=compressedBegins[compressedIndex]) && (observationsIndex<compressedEnds[compressedIndex])) {
					inRegions.add(observations[observationsIndex]);
					++observationsIndex;
				}
				else if(observationsIndex<compressedBegins[compressedIndex]) {//outside region, need to go to next position
					outsideRegions.add(observations[observationsIndex]);
					states[observationsIndex] = 0;
					++observationsIndex;
				}
				else {//we are at the next compressed region if any
					// Past the end of an aberrant region, the next region is examined without
					// consuming an observation.
					++compressedIndex;
				}
				
			}
			else {// we are inside non-aberrant region
				// A non-aberrant region checks only its end, so observations before its begin also
				// go outside.
				if (observationsIndex<compressedEnds[compressedIndex]) {
					outsideRegions.add(observations[observationsIndex]);
					states[observationsIndex] = 0;
					++observationsIndex;
				}
				else {//we are at the next compressed region if any
					++compressedIndex;
				}
			}
		}
		
		//fill the out region at the end
		for ( ; observationsIndex<observations.length; ++observationsIndex) {
			outsideRegions.add(observations[observationsIndex]);
		}
		
		// The two-argument setStates caches and pins these states but does not persist them.
		this.setStates(sampleIndex,chrIndex, states);
		
		float[] outup = new float[outsideRegions.size()];
		float[] inup = new float[inRegions.size()];
		
		for(int i=0; i<outup.length; ++i) {
			outup[i] = (Float) outsideRegions.get(i);
		}
		result.add(outup);//put it in the proper place at 'out' index
		
		for(int i=0; i<inup.length; ++i) {
			inup[i] = (Float) inRegions.get(i);
		}
		result.add(inup);//put it in the proper place at 'in' index
		
		return result;
	}

	@Override
	public Interval[] createStepFunction(int sampleIndex, AberrantInterval[] regions) throws BadDesignException {
		return null;
	}

	@Override
	public AberrantInterval[] getIntervals(int chrIndex, int sampleIndex) throws AnalysisException {
		return null;
	}

	@Override
	public String getLongName() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	public int getNumStates() {
		return numStates;
	}

	public void setNumStates(int numStates) {
		this.numStates = numStates;
	}

	/**
	 * Returns the cached analyzer when there is one. Otherwise it loads the value stored for this
	 * result id and caches it. It returns null after logging when nothing of the right type is
	 * found or the persistence layer throws.
	 */
	public BreakpointAnalyzer getBreakpointAnalyzer() {
		if (this.cache == null)
			this.cache = new SoftHashMap(0);
		
		BreakpointAnalyzer retVal = (BreakpointAnalyzer) cache.get("breakpointAnalyzer");
		if (retVal != null)
			return retVal;
		else {
			try {
				Object ba = PersistenceManager.getReference().getValue("AberrationResult", get_resultID(), "breakpointAnalyzer", null);
				if((ba != null) && (ba instanceof BreakpointAnalyzer)) {
					retVal = (BreakpointAnalyzer) ba;
					cache.put("breakpointAnalyzer", retVal);
					return retVal;
				} else {
					objLogger.fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: " + get_resultID());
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
	}

	/**
	 * The analyzer is cached first, so getBreakpointAnalyzer still finds it when persisting fails
	 * and the exception is only printed.
	 */
	public void setBreakpointAnalyzer(BreakpointAnalyzer breakpointAnalyzer) { 
		if (this.cache == null)
				this.cache = new SoftHashMap(0);
		
		cache.put("breakpointAnalyzer", breakpointAnalyzer);
		try {
			PersistenceManager.getReference().setValue("AberrationResult", get_resultID(), "breakpointAnalyzer", breakpointAnalyzer, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same key serves the cache and persistence, e.g. sample 0 and chromosome 3 give
	 * sample_0States_Chr3. The cached array itself is returned, so callers that change it change
	 * the cached copy.
	 */
	public int[] getStates(int sampleIndex, int chrIndex) {
		if (this.cache == null)
			this.cache = new SoftHashMap(0);
		
		int[] retVal = (int[]) cache.get("sample_" + sampleIndex + "States_Chr" + chrIndex);
		if (retVal != null)
			return retVal;
		else {
			try {
				Object ba = PersistenceManager.getReference().getValue("AberrationResult", get_resultID(), "sample_" + sampleIndex + "States_Chr" + chrIndex, null);
				// A missing value or a value of another type is logged as fatal and returns null.
				if((ba != null) && (ba instanceof int[])) {
					retVal = (int[]) ba;
					cache.put("sample_" + sampleIndex + "States_Chr" + chrIndex, retVal);
					return retVal;
				} else {
					objLogger.fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: " + get_resultID());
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
	}

	/**
	 * Defaults to keeping the states in memory without persisting them.
	 */
	public void setStates(int sampleIndex, int chrIndex, int[] states) {
		setStates(sampleIndex, chrIndex, states, true);
	}
	
	// When isStateCheck is set, only a local hard reference to the states is kept;
	// otherwise the states are written to the persistent layer
	public void setStates(int sampleIndex, int chrIndex, int[] states, boolean isStateCheck) {
		if (this.cache == null)
			this.cache = new SoftHashMap(0);

		// The cache is updated in both modes, so getStates sees the new array at once.
		cache.put("sample_" + sampleIndex + "States_Chr" + chrIndex, states);
		if(isStateCheck)
			hardRefMap.put("sample_" + sampleIndex + "States_Chr" + chrIndex, states);
		else try {
			PersistenceManager.getReference().setValue("AberrationResult", get_resultID(), "sample_" + sampleIndex + "States_Chr" + chrIndex, states, null);
		} catch (CGHException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the pinned arrays once their states are persisted; cache entries are not removed.
	 */
	public void clearHardRefMap()
	{
		hardRefMap.clear();
	}
	
	
}
