/*
 * Runs a two-stage analysis. First a StepGramAnalyzer finds aberrant intervals in the CGH data.
 * For every CGH sample and chromosome, those intervals are given as search intervals to a
 * CghExpEnrichmentAnalyzer working on the expression data. The enrichment analysis runs twice,
 * first with argument 4 false and then with it true, and the enriched intervals from each run are
 * printed. analyze must finish before getIntervals is read, and the search intervals must be set
 * before the enrichment analyze.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.io.IOException;

public class TestCghExpEnrich {

	static final float THRESH = 6.0f;
	static final float MIN_MEAN_DIFF = 0.01f;
	static final float ENRICH_THRESH = 4.0f;
	static final float ENRICH_MINLEN = 0f;
	static final float ENRICH_TOP = 0.100f;

	static final String fileCgh = "C:\\Alex\\Data\\CGH\\Pollack\\PolCghNorm.txt";
	static final String fileExp = "C:\\Alex\\Data\\CGH\\Pollack\\PolExpNaN.txt";

	public static void main(String[] args) {

		// Part 1 : Run the Aberration Detection Method (ADM)

		ArrayData cgh;
		ArrayData exp;
		try {
			// Both files are loaded before any analysis; an IOException from either one ends the
			// run.
			cgh = new ArrayDataImporter().createArrayData(fileCgh, false);
			System.out.println(cgh);
			exp = new ArrayDataImporter().createArrayData(fileExp, false);
			System.out.println(exp);
		} catch (IOException e) {
			System.err.println(e.getMessage());
			return;
		}
		System.out.println();

		StepGramAnalyzer aberrAnalyzer = new StepGramAnalyzer();
		aberrAnalyzer.setData(cgh);
		try {
			// Slot 0 takes the threshold, and slots 1 and 2 are set to true.
			aberrAnalyzer.setArg(0, THRESH);
			aberrAnalyzer.setArg(1, true);
			aberrAnalyzer.setArg(2, true);

		} catch (IllegalAccessException e) {
			System.err.println(e.getMessage());
			return;
		}

		try {
			System.out.println("Calculating aberrations\n");
			// This must succeed before getIntervals is called below; on failure the run ends.
			aberrAnalyzer.analyze();

		} catch (AnalysisException e) {
			System.err.println(e.getMessage());
			return;
		}

		// Part 2: Run the expression analysis

		CghExpEnrichmentAnalyzer expAnalyzer = new CghExpEnrichmentAnalyzer();

		try {
			expAnalyzer.setData(exp);

			expAnalyzer._debugOn = true;
			expAnalyzer.setArg(0, ENRICH_THRESH);
			expAnalyzer.setArg(1, ENRICH_MINLEN);
			expAnalyzer.setArg(2, ENRICH_TOP);
			expAnalyzer.setArg(3, false);

			// These loops use the CGH sample and chromosome counts, while the printing loops below
			// use the expression counts, so the two data sets must index samples and chromosomes
			// the same way.
			for (int ap = 0; ap < cgh.getNumOfSamples(); ap++)
				for (int ch = 0; ch < cgh.getNumOfChromosomes(); ch++)
					expAnalyzer.setSearchIntervals(ap, ch, aberrAnalyzer
							.getIntervals(ap, ch, THRESH, MIN_MEAN_DIFF));

		} catch (Exception e) {
			System.err.println(e.getMessage());
			return;
		}

		try {
			System.out.println(expAnalyzer);

			System.out.println("Positive values:");
			// The same analyzer and search intervals are reused; only slot 4 changes between the
			// "Positive" run and the "Negative" run.
			expAnalyzer.setArg(4, false);
			expAnalyzer.analyze();

			for (int i = 0; i < exp.getNumOfSamples(); i++) {
				for (int ch = 0; ch < exp.getNumOfChromosomes(); ch++) {

					EnrichedInterval[] enriched = expAnalyzer
							.getEnrichedIntervals(i, ch);

					for (int j = 0; j < enriched.length; j++) {
						EnrichedInterval r = enriched[j];
						// Columns: sample, direction, 1-based chromosome, begin and end index,
						// begin and end position, score, threshold rank and threshold.
						System.out.printf("%d\t%s\t%d\t%d\t%d\t%d\t%d\t%f"
								+ "\t%d\t%f\n", i, r.dir, ch + 1, r.begInd,
								r.endInd, r.begPos, r.endPos, r.score,
								r.threshRank, r.thresh);
					}
				}

			}

			System.out.println("Negative values:");
			// Setting slot 4 to true and calling analyze again replaces the results printed above.
			expAnalyzer.setArg(4, true);
			expAnalyzer.analyze();

			for (int i = 0; i < exp.getNumOfSamples(); i++) {
				for (int ch = 0; ch < exp.getNumOfChromosomes(); ch++) {

					EnrichedInterval[] enriched = expAnalyzer
							.getEnrichedIntervals(i, ch);

					for (int j = 0; j < enriched.length; j++) {
						EnrichedInterval r = enriched[j];
						System.out.printf("%d\t%s\t%d\t%d\t%d\t%d\t%d\t%f"
								+ "\t%d\t%f\n", i, r.dir, ch + 1, r.begInd,
								r.endInd, r.begPos, r.endPos, r.score,
								r.threshRank, r.thresh);
					}
				}

			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
			return;
		}
	}
}
