/*
 * Loads array data from a fixed path, prints each sample's DLRS, then configures a
 * StepGramAnalyzer through its indexed setArg interface and analyzes. For every sample and
 * chromosome it fetches the aberrant intervals that pass MIN_THRESH and MIN_MEAN_DIFF. It converts
 * them into a step function and prints one tab-separated row per step, then exports with the same
 * thresholds to Step6.txt.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.IOException;

public class TestStepGram {
	
	static final float MIN_THRESH = 3, THRESH = 3, MIN_MEAN_DIFF = 0.0f;
	static final String file ="C:\\Documents and Settings\\sample_user\\My Documents\\testUpdated_1.txt";
	static final String outfile = "Step6.txt";
	
	public static void main(String[] args) throws AnalysisException {
		System.out.println("max int val =="+Integer.MAX_VALUE);
		
		System.exit(0);
		ArrayDataImporter adi = new ArrayDataImporter();
		
		ArrayData data = null;
		try {
			data = adi.createArrayData(file, false);
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			return;
		}

		System.out.println(data);
		
		// calcDLRS returns one value per sample, which the loop below reads by sample index.
		float[] dlrs = data.calcDLRS();
		
		System.out.print("DLRS:\t");
		for (int i = 0; i < data.getNumOfSamples(); i++) {
			System.out.printf("%f\t", dlrs[i]);
		}
		System.out.println();

		StepGramAnalyzer stepgramAnalyzer = new StepGramAnalyzer();
		stepgramAnalyzer.setData(data);
		
		// Configure the analyzer through its argument interface.
		try {
			// Index 0 takes the float threshold and indices 1 and 2 take booleans; an index the
			// analyzer rejects raises IllegalAccessException.
			stepgramAnalyzer.setArg(0, MIN_THRESH);
			stepgramAnalyzer.setArg(1, true);
			stepgramAnalyzer.setArg(2, true);
		} catch (IllegalAccessException ex) {
			System.err.println(ex.getMessage());
			return;
		}
		
		try {
			stepgramAnalyzer.analyze();
		} catch (AnalysisException ex) {
			System.err.println(ex.getMessage());
			return;
		}
		
		for (int samp = 0; samp < data.getNumOfSamples(); samp++) {
			for (int chr = 0; chr < data.getNumOfChromosomes(); chr++) {
				AberrantInterval[] r = stepgramAnalyzer.getIntervals(samp, chr, MIN_THRESH, MIN_MEAN_DIFF);

				Interval[] interval = null;
				try {
					// The step function is built per chromosome from the intervals just returned
					// for this sample.
					interval = stepgramAnalyzer.createStepFunction(chr, r);
				} catch (BadDesignException ex) {
				}
				
				for (int i = 0; i < interval.length; i++) {
					// Columns are sample, chromosome shown one-based, begin and end position,
					// begin and end index, direction and mean.
					System.out.printf("%d\t%d\t%d\t%d\t%d\t%d\t%d\t%f\n", samp, interval[i].chr + 1, interval[i].begPos, interval[i].endPos, interval[i].begInd, interval[i].endInd, interval[i].dir, interval[i].mean);
				}
			}
		}
		
		try {
			stepgramAnalyzer.export(outfile, MIN_THRESH, MIN_MEAN_DIFF);
		} catch (IOException ex) {
		} catch (AnalysisException e) {
			e.printStackTrace();
		}
	}

}
