/*
 * Runs a three-stage analysis on two large files. A StepGramAnalyzer finds aberrations in the CGH
 * data. A CghExpSingleGeneAnalyzer, given that analyzer, then analyzes the expression data. Its
 * results feed a CghExpEnrichmentAnalyzer, whose enriched intervals are printed for the first
 * three samples. Each stage needs the previous one's analyze to have finished first.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.io.IOException;

public class TestCghExpSingleGene {
	static final float THRESH = 6.0f;
	static final float MIN_MEAN_DIFF = 0.01f;
	static final float ENRICH_THRESH = 4.0f;
	static final float ENRICH_MAXLEN = 0f;
	static final float ENRICH_TOP     = 0.025f;

	static final String fileCgh = "D:\\bigData\\CGH-012750.txt";
	static final String fileExp = "D:\\bigData\\Exp-012391.txt";

	public static void main(String[] args) {

		// Part 1 : Run the Aberration Detection Method (ADM)

		ArrayData cgh;
		ArrayData exp;
		try {
			cgh = new ArrayDataImporter().createArrayDataLarge(fileCgh, false);
			System.out.println(cgh);
			// Asks the JVM to reclaim memory between the two large loads; the JVM may ignore the
			// request.
			System.gc();
			exp = new ArrayDataImporter().createArrayDataLarge(fileExp, false);
			System.out.println(exp); System.gc();
		} catch (IOException e) {
			System.err.println(e.getMessage());
			return;
		}
		System.out.println();

		StepGramAnalyzer aberrAnalyzer = new StepGramAnalyzer();
		aberrAnalyzer.setData(cgh);
		try {
			aberrAnalyzer.setArg(0, THRESH);
			aberrAnalyzer.setArg(1, true);
			aberrAnalyzer.setArg(2, true);
			// Here MIN_MEAN_DIFF goes to the analyzer as slot 3 rather than being passed when
			// intervals are read.
			aberrAnalyzer.setArg(3, MIN_MEAN_DIFF);

		} catch (IllegalAccessException e) {
			System.err.println(e.getMessage());
			return;
		}

		try {
			System.out.println("Calculating aberrations\n");
			aberrAnalyzer.analyze();
		} catch (AnalysisException e) {
			System.err.println(e.getMessage());
			return;
		}

		CghExpSingleGeneAnalyzer expAnalyzer;

		// Part 2: Run the single gene expression analysis
		expAnalyzer = new CghExpSingleGeneAnalyzer();
		expAnalyzer.setData(exp);
		// The analyzer handed over here must already have run analyze.
		expAnalyzer.setADM(aberrAnalyzer);

		expAnalyzer._debugOn = true;
		try {
			System.out.println(expAnalyzer);
			expAnalyzer.analyze();
			System.out.println("Single gene analysis complete\n");
		} catch (AnalysisException e) {
			System.err.println(e.getMessage());
			return;
		}

		// Part 3: Run the expression enrichment analysis

		CghExpEnrichmentAnalyzer enrAnalyzer;
		enrAnalyzer = new CghExpEnrichmentAnalyzer();

		try {
			// This takes the single gene analyzer, so its analyze must have completed before this
			// point.
			enrAnalyzer.setData(exp, expAnalyzer);

			enrAnalyzer._debugOn = true;
			enrAnalyzer.setArg(0, ENRICH_THRESH);
			// Slot 1 receives ENRICH_MAXLEN, which is 0.
			enrAnalyzer.setArg(1, ENRICH_MAXLEN);
			enrAnalyzer.setArg(2, ENRICH_TOP);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			return;
		}

		try {
			System.out.println(enrAnalyzer);
			enrAnalyzer.analyze();

			System.out.println("Enrichment analysis complete\n");
			// Only sample indices 0 to 2 are printed; this count is fixed and not taken from the
			// data.
			for (int ap = 0; ap < 3; ap++) {
				for (int ch = 0; ch < exp.getNumOfChromosomes(); ch++) {

					EnrichedInterval[] enriched = enrAnalyzer
							.getEnrichedIntervals(ap, ch);

					for (int k = 0; k < enriched.length; k++) {
						EnrichedInterval r = enriched[k];
						// Same columns as the enrichment test, plus numEnrich placed before the
						// threshold rank.
						System.out.printf("%d\t%s\t%d\t%d\t%d\t%d\t%d\t%f"
								+ "\t%d\t%d\t%f\n", ap, r.dir, ch + 1, r.begInd,
								r.endInd, r.begPos, r.endPos, r.score,
								r.numEnrich, r.threshRank, r.thresh);
					}
				}
			}
		} catch (AnalysisException e) {
			System.err.println(e.getMessage());
			return;
		}

	}

}
