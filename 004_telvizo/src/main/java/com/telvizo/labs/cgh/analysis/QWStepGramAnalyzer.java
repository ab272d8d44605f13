/*
 * Runs QWStepGram on every chromosome of each requested sample and stores one IntervalTree per
 * sample and chromosome through the inherited setIntervalTreeForChr. For each chromosome, every
 * fenced log-ratio row is segmented on its own. The roots of each row's tree are merged into one
 * chromosome tree, and all their indices are shifted by the row's offset, clamped and converted to
 * positions. Progress goes through updateStatus, and cancellation is checked before each
 * chromosome. calcIntervalScore recomputes the weighted score, mean and p-value of one interval
 * from the stored data.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;

import java.util.ArrayList;

public class QWStepGramAnalyzer extends StepGramAnalyzer {
	
	public QWStepGramAnalyzer() {
		super();
		// Sets an inherited field.
		_noDlrsVal = 0.001F;
	}
	
	public String getName(){
		return("QWStepGramAnalyzer");
	}

	public boolean analyze(int[] samples) throws AnalysisException {
		
		if (_data == null) {
			throw(new AnalysisException("CGH data not provided"));
		}
		
		int numOfSamples     = _data.getNumOfSamples();
		int numOfChromosomes = _data.getNumOfChromosomes();
		
		updateStatus(Operation.Status.BEGIN);
		
			// Sample values are used directly as indices into _dlrs and in the progress fraction,
			// not their positions in the samples array.
			for (int sample : samples) {
				for (int chr = 0; chr < numOfChromosomes; chr++) {
					float[][] d;
					float[][] err;
					int[]     off;
					int[] pos;
					
					try {
						
						// Loops until isDoCancelProgressBar returns false; then a set cancel flag
						// ends the run with false, leaving the END status and setDirtySample for
						// the current sample undone.
						boolean cancelWaitingForWatchDogResponse = CGHUtil.isDoCancelProgressBar();
						while(cancelWaitingForWatchDogResponse){
							cancelWaitingForWatchDogResponse = CGHUtil.isDoCancelProgressBar();
						}
						if(CGHUtil.isCancelProgressBar()){
							return false;
						}	
						// These casts need _data to be an ADTypeAberrationResult.
						d = ((ADTypeAberrationResult)_data).getFencedLogRatio(chr);
						err = ((ADTypeAberrationResult)_data).getFencedLogRatioError(chr);
						off = ((ADTypeAberrationResult)_data).getFencedOffSet(chr);

						pos = _data.getProbePositions(chr);

						IntervalTree chrIntervals      = new IntervalTree();

						for (int i = 0; i < d.length; i++) {

							// Each row d[i], with its errors err[i], gets its own step-gram, using
							// this sample's _dlrs value as the minimum error.
							QWStepGram stepGram = new QWStepGram(d[i], err[i], chr, getMinThreshold(),_nestedOn,_dlrs[sample]);
	        			
							stepGram.calcIntervals();
						
							IntervalTree tree = stepGram.getIntervalTree();
	        			
							// adjustments after computation
							ArrayList<AberrantInterval> roots = tree.getRootIntervals();
						
							// Only roots are added; nested intervals come along through their
							// children lists.
							for (AberrantInterval interval : roots) {
								chrIntervals.addInterval(interval, null);
							}
							
							// getAllIntervals reaches the nested intervals as well, so each one is
							// shifted; it also renumbers the ids within this row's tree.
							AberrantInterval[] allIntervals = tree.getAllIntervals();
							
							for (AberrantInterval interval : allIntervals) {
								// Row-local indices plus off[i] are clamped to the last probe;
								// e.g. with 500 positions, 498 + 5 becomes 499.
								interval.begInd += off[i];
								if (interval.begInd >= pos.length) {
									interval.begInd = pos.length - 1;
								}
			
								interval.endInd += off[i];
								
								if (interval.endInd >= pos.length) {
									interval.endInd = pos.length - 1;
								}
								
								interval.translateInd2Pos(_data);
							}
						}

						setIntervalTreeForChr(sample, chr, chrIntervals);
	        			
					} catch (BadDesignException nodata) {}
				
					// E.g. sample 1, chromosome 2, with 2 samples of 24 chromosomes each: (24 + 3)
					// / 48 = 0.5625.
					updateStatus(Operation.Status.PROGRESS, ((float)(sample * numOfChromosomes + chr + 1.0f) / (float)(numOfSamples * numOfChromosomes)));
				}
			
				// A sample is marked clean only after all its chromosomes have been processed.
				setDirtySample(sample, false);
			}
		
		updateStatus(Operation.Status.END);
		
		return(true);
	}

	public float calcIntervalScore(AberrantInterval interval, int sample) throws BadDesignException, AnalysisException {
		if (_data == null) {
			throw(new AnalysisException("CGH data not provided"));
		}
		
		float invDr;
		float sumWData   = 0;
		float sumW = 0;
		
		int ch = interval.chr;
		
		if ((ch < 0) || (ch >= _data.getNumOfChromosomes())) {
			throw(new IllegalArgumentException("Illegal chromosome field (for interval" + interval + ")."));
		}
		
		float[] d = _data.getDataLogRatio(ch, sample);
		float[] err = _data.getDataError(ch, sample);
		
		if (err == null) {
			throw(new AnalysisException("Error data not provided"));
		}
		
		_data.pos2Ind(-1, interval);
		
		// The loop runs only when the indices read after pos2Ind are both non-negative.
		if ((interval.begInd >= 0) && (interval.endInd >= 0)) {
			for (int i = interval.begInd; i <= interval.endInd; i++) {
					if ((Float.isNaN(d[i])) || (Float.isNaN(err[i]))) {
						continue;
					}

					// Weight is 1/max(err, dlrs)²; e.g. values 0.4 and 0.2 with error 0.1 give
					// weights of 100, sumWData 60, sumW 200, a score of 60/√200 ≈ 4.24 and a mean
					// of 0.3.
					invDr  = Math.max(err[i], _dlrs[sample]);
					invDr  = 1f / (invDr * invDr);
					sumWData  += d[i] * invDr;
					sumW += invDr;
			}
		}
		
		// With no usable probe both sums stay 0, so the score and the mean come out as NaN.
		float score = (float)(sumWData/ Math.sqrt(sumW));
		
		// approximation of p-value
		double log10pval = -Stats.calcLogNormPval(Math.abs(score));

		double pval = Math.pow(10.0, log10pval);

		interval.mean  = sumWData / sumW;
		interval.score = score;
		interval.pval = pval;
		
		return(score);
	}
}
