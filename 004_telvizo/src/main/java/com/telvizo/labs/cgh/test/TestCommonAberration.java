/*
 * Runs a command-line pipeline that loads array data and finds per-sample aberrations with
 * StepGramAnalyzer. It then derives aberrations common across samples with a BellCommAnalyzer
 * built on that analyzer and writes them to a file. Optional arguments, in order, are the input
 * path, output path, p-value threshold and overlap threshold; any that are missing fall back to
 * the class constants. The stepgram analysis has to finish before the common-aberration analyzer
 * is built from it.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.analysis.BellCommAnalyzer;
import com.telvizo.labs.cgh.analysis.CommonAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.IOException;

public class TestCommonAberration {
	static final float MIN_THRESH = 6, OVERLAP_THRESH = 0.9f;
	static final double PVAL_THRESH = 0.05;
	static final String input = "C:\\BioTools\\Java\\jars\\TestData\\PolCghNaN.txt", 
						output = "CommonAberrationTestResults.txt";

	public static void main(String[] args) {
		float overlapThresh = OVERLAP_THRESH;
		double pvalThresh = PVAL_THRESH;
		CommonAberrationAnalyzer bellCommAnalyzer;
		StepGramAnalyzer stepgramAnalyzer;
		ArrayData data = null;
		
		ArrayDataImporter importer = new ArrayDataImporter();
		String infile, outfile;
		
		try {
			if (args.length > 0) infile = args[0];
			else infile = input;
			if (args.length > 1) outfile = args[1];
			else outfile = output;
			// A malformed number throws NumberFormatException, which the IOException handler does
			// not catch, so it propagates out of main.
			if (args.length > 2) pvalThresh = Double.parseDouble(args[2]);
			if (args.length > 3) overlapThresh = Float.parseFloat(args[3]);
		
			System.out.print("Loading data......");
			data = importer.createArrayDataLarge(infile, false);
			System.out.println("done.");
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			return;
		}
		
		System.out.println(data);
		
		stepgramAnalyzer = new StepGramAnalyzer();
		stepgramAnalyzer.setData(data);
		stepgramAnalyzer._dlrsOn = true;
		stepgramAnalyzer._nestedOn = true;
		
		try {
			System.out.print("Computing per-sample aberration......");
			stepgramAnalyzer.analyze();
			System.out.println("Done.");
		
			bellCommAnalyzer = new BellCommAnalyzer(stepgramAnalyzer);
			bellCommAnalyzer.setCalcMode(2);
			System.out.print("Computing common aberrations......");
			bellCommAnalyzer._debugOn = true;
		
			// MIN_THRESH is passed as the first threshold and 0 as the second; the p-value and
			// overlap thresholds are applied only at export.
			bellCommAnalyzer.analyze(MIN_THRESH, 0.0f);
			System.out.println("Done.");
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			return;
		}
		
		try {
			System.out.print("Exporting results......");
			bellCommAnalyzer.export(outfile, pvalThresh, overlapThresh);
			System.out.println("Done.");
		} catch (IOException ex) {
			
		}

	}

}
