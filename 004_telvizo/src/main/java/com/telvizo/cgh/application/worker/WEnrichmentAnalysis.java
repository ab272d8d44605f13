/*
 * Sets up a CGH/expression enrichment analysis from values held in the shared WorkSpace. These are
 * the paired arrays, the analyzers, three thresholds and two mode strings. It first scans the
 * expression probe IDs of each chromosome for duplicates and lets the user cancel. For "Enrichment
 * of correlation score" it builds a new analyzer, runs analyze() and stores it back in the
 * workspace. For the other two types it only configures the analyzer already in the workspace,
 * giving each sample and chromosome either its aberrant intervals or null for the entire genome.
 * Failures are logged, sometimes set errorCode, and return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WEnrichmentAnalysis extends Worker {
	private static Logger objLogger = Logger
			.getLogger(WEnrichmentAnalysis.class.getName());

	/**
	 * Returns true on success, for an unrecognised analysis type, and when the user cancels the
	 * duplicate-probe warning. The cancel path also stores Boolean false under key 20086, so true
	 * alone does not mean the analyzer was set up.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob()"));
		
		WorkSpace ws = WorkSpace.getInstance();
		AbstractResults results =(AbstractResults) ws.get(502);
		CGHExpData previousArrays =(CGHExpData) ws.get(20070);
		
		ArrayData cghArrayData = null;
		ArrayData expArrayData =previousArrays.expArrayData;
		ArrayList<AberrantInterval> intervals = new ArrayList<AberrantInterval>();

		try {
			ws.getSelectedExperiment();
			int chromosomeCount = expArrayData.getNumOfChromosomes();
			String[] probeArray = null; 
			for (int chr = 0; chr < chromosomeCount; chr++){
				probeArray = expArrayData.getProbeIds(chr);
                HashSet<String> s1 = new HashSet<String>();
                s1.addAll(Arrays.asList(probeArray));
                
				// A HashSet drops repeated IDs, so a set smaller than the array means duplicates.
				// For example, ["p1","p2","p1"] gives a set of 2 against a length of 3.
				if(probeArray.length > s1.size()){
					// Only CANCEL aborts. OK, or closing the dialog, which returns CLOSED_OPTION,
					// carries on with the analysis.
					if (JOptionPane.showConfirmDialog(CGHUIManager.frame,
							CGHMessages.getMessage(20106),
							CGHMessages.getMessage(2004),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE) == JOptionPane.CANCEL_OPTION){
						objLogger.info("User has clicked on CANCEL, so return true without doing anything.");
						ws.set(20086, new Boolean(false));
						return true;
					}
					// Stops the scan after the first chromosome with duplicates, so the warning is
					// shown at most once.
					break;
				}
			}
		} catch (BadDesignException e) {
			// A design error during the duplicate scan is printed and ignored, and the analysis
			// setup still proceeds.
			e.printStackTrace();
		}
		
		CghExpSingleGeneAnalyzer sga = (CghExpSingleGeneAnalyzer) ws.
				get(20013);
		CghExpEnrichmentAnalyzer enrichmentGiven = (CghExpEnrichmentAnalyzer) ws.
		get(20014);

		// These keys must hold Float objects. Unboxing happens outside any try block, so a missing
		// key throws out of doJob.
		float inputNullRatio = ((Float) ws.get(20024)).floatValue();
		float nullIntervalRatio = ((Float) ws.get(20023)).floatValue();
		float geneNumberThresh  = ((Float) ws.get(20031)).floatValue();

		String analysisType = (String) ws.get(20021);
		String searchIntervals =  (String) ws.get(20025);
		
		// Mode strings are matched exactly. Any other value skips all three branches and returns
		// true.
		if(analysisType.equals("Enrichment of correlation score")) {
			/* Construct calling params for enrichment of correlation score */ 
			cghArrayData = previousArrays.cghArrayData;
			expArrayData = previousArrays.expArrayData;

			try {
				CghExpEnrichmentAnalyzer expEnrichAnalyzer = new CghExpEnrichmentAnalyzer();
				expEnrichAnalyzer.setPreviousArrays(previousArrays);
				expEnrichAnalyzer.setData(expArrayData, sga);
				expEnrichAnalyzer.setArg(0, inputNullRatio);
				expEnrichAnalyzer.setArg(1, nullIntervalRatio);
				expEnrichAnalyzer.setArg(2, geneNumberThresh);
				
				boolean isEnrichResultExists = false;
				
				// Limits the count to the chromosomes both arrays have, so indexing by chromosome
				// stays valid for each. For example, 24 CGH and 23 expression chromosomes give 23.
				int chromosomeCount = cghArrayData.getNumOfChromosomes();
				if (chromosomeCount > expArrayData.getNumOfChromosomes())
					chromosomeCount = expArrayData.getNumOfChromosomes();
				
								
				if (searchIntervals.equals("Entire Genome")) { 
					for (int nSample = 0; nSample < 3; nSample++) {
						for (int chromosome = 0; chromosome < chromosomeCount; chromosome++) {
							expEnrichAnalyzer.setSearchIntervals(nSample,
									chromosome, (AberrantInterval[]) null);
						}
					}
				}
				
									
				if (!isEnrichResultExists) {
					objLogger.debug("WEnrichmentAnalysis: analyse()");
					expEnrichAnalyzer.analyze();
					// Replaces the workspace analyzer under key 20014, which the other two
					// analysis types reuse as enrichmentGiven.
					ws.set(20014, expEnrichAnalyzer);
				} else
					objLogger.debug("**WEnrichmentAnalysis: skipping analyse() call");
								
			} catch (AnalysisException ae) {
				objLogger.fatal((new CGHException(
						1001, ae)).toString());
				return false;
			} catch (ArrayIndexOutOfBoundsException ae) {
				// Index errors get their own message and errorCode 6028. The other failures in
				// this branch return false without setting errorCode.
				objLogger
						.fatal(CGHMessages
								.getMessage(6028));
				objLogger.fatal((new CGHException(
						1001, ae)).toString());
				errorCode = 6028;
				return false;
			} catch (Exception e) {
				objLogger.fatal((new CGHException(
						1001, e)).toString());
				System.err.println(e.getMessage());
				return false;
			}
		}
		
		else if (analysisType.equals("Enrichment of expression values")) {
			/* Construct calling params for enrichment of expression values */ 

			try {
				cghArrayData = previousArrays.cghArrayData;
				expArrayData = previousArrays.expArrayData;

				if (searchIntervals.equals("All aberrant intervals")) 
				{
					// In aberrant-interval mode every CGH sample index is reused as an expression
					// sample index below. The expression data must therefore have at least as many
					// samples, or errorCode 20091 is set.
					if (expArrayData.getNumOfSamples() < cghArrayData
							.getNumOfSamples()) {
						errorCode = 20091;
						objLogger
						.warn(CGHMessages
								.getMessage(20091));
						return false;
					}
				}
		
				// enrichmentGiven comes from the workspace. If key 20014 is unset, the
				// NullPointerException is caught below and false is returned.
				enrichmentGiven.setPreviousArrays((String[]) null);
				enrichmentGiven.setData(expArrayData);
				enrichmentGiven._debugOn = false;
				enrichmentGiven.setArg(0, inputNullRatio);
				enrichmentGiven.setArg(1, nullIntervalRatio);
				enrichmentGiven.setArg(2, geneNumberThresh);
				// Argument 3 defaults to false here, and only the Entire Genome path in this
				// branch turns it on.
				enrichmentGiven.setArg(3, false);
				
				if (searchIntervals.equals("All aberrant intervals")) {
					AberrationResult result = null;
					int chromosomeCount = cghArrayData.getNumOfChromosomes();
					if (chromosomeCount > expArrayData.getNumOfChromosomes())
						chromosomeCount = expArrayData.getNumOfChromosomes();
					for(int sampleCount=0; sampleCount<cghArrayData.getNumOfSamples(); sampleCount++){
						// This branch looks results up by CGH sample name directly. The
						// external-score branch first maps the name to a matched microarray ID.
						result =(AberrationResult) results.getResultById(cghArrayData.getSampleName(sampleCount));
						AberrantInterval[][] interval = result.getAberrantIntervals();
						// Only the shared chromosome count is used, so interval[chromosome] is
						// read just for chromosomes present in both arrays.
						for (int chromosome = 0; chromosome < chromosomeCount; chromosome++)
								enrichmentGiven.setSearchIntervals(sampleCount, chromosome,
										interval[chromosome]);
					}
				} else {
					if (searchIntervals
							.equals("Entire Genome")) {
						// A null interval array per sample and chromosome stands for the whole
						// genome, set for every expression sample.
						enrichmentGiven.setArg(3, true);
						
						int chromosomeCount = expArrayData
								.getNumOfChromosomes();
						for (int nSample = 0; nSample < expArrayData
								.getNumOfSamples(); nSample++) {
							for (int chromosome = 0; chromosome < chromosomeCount; chromosome++) 
								enrichmentGiven.setSearchIntervals(nSample,
											chromosome, (AberrantInterval[]) null);
						}
					}
				}				
			} catch (Exception e) {
				objLogger.fatal((new CGHException(
						1001, e)).toString());
				return false;
			}
		}
		else if(analysisType.equals("Enrichment of external score")) {
			/* Construct calling params for enrichment of external score */ 
			try {
				
				int nCghSampleCount = previousArrays.cghArrayData.getNumOfSamples();
				int nExpSampleCount = previousArrays.expArrayData.getNumOfSamples();
				ArrayData expData = previousArrays.expArrayData;
				
				// External scores need at least one expression sample, otherwise errorCode 20089
				// is set.
				if(nExpSampleCount <1){
					errorCode = 20089;
					objLogger
					.warn(CGHMessages
					.getMessage(errorCode));
					return false;
				}
				
				if (searchIntervals.equals("All aberrant intervals")) 
				{
					// Same rule as the expression-values branch: aberrant-interval mode needs as
					// many expression samples as CGH samples, else errorCode 20090.
					if (expData.getNumOfSamples() < nCghSampleCount) {
						errorCode = 20090;
						objLogger
						.warn(CGHMessages
								.getMessage(errorCode));
						return false;
					}
				}
				enrichmentGiven.setData(expData);
				enrichmentGiven._debugOn = false;
				enrichmentGiven.setArg(0, inputNullRatio);
				enrichmentGiven.setArg(1, nullIntervalRatio);
				enrichmentGiven.setArg(2, geneNumberThresh);
				enrichmentGiven.setArg(3, false);
				
				cghArrayData = previousArrays.cghArrayData;
				MatchedSampleDataObject[] matchedSamples = null;
				String microArrayID = null;
				
				if (searchIntervals.equals("All aberrant intervals")) {
					/*restrict gene based on only the interval that are aberrant*/
					//This is only for matched samples
					
					matchedSamples = (MatchedSampleDataObject[]) ws.
							get(20034);
					AberrationResult result = null;
					int numOfChromosome = cghArrayData.getNumOfChromosomes();
					if (numOfChromosome > expData.getNumOfChromosomes())
						numOfChromosome = expData.getNumOfChromosomes();

					for(int sampleCount=0; sampleCount<cghArrayData.getNumOfSamples(); sampleCount++){
						// Each CGH sample name is resolved through the matched CGH/expression
						// pairs read from key 20034 before the result lookup.
						microArrayID = getMicroArrayID(cghArrayData.getSampleName(sampleCount),matchedSamples);
						result =(AberrationResult) results.getResultById(microArrayID);
						AberrantInterval[][] interval = result.getAberrantIntervals();
							for (int chromosome = 0; chromosome < numOfChromosome; chromosome++)
								enrichmentGiven.setSearchIntervals(sampleCount, chromosome,
										interval[chromosome]);
					}
				} else {
					if (searchIntervals
							.equals("Entire Genome")) {
						/*select entire genome as the set of interval for each sample for 
						chromosome*/
						int chromosomeCount = expData.getNumOfChromosomes();
						// Unlike the expression-values branch, Entire Genome here leaves argument
						// 3 at false.
						for (int nSample = 0; nSample < expData.getNumOfSamples(); nSample++) {
							for (int chromosome = 0; chromosome < chromosomeCount; chromosome++) 
									enrichmentGiven.setSearchIntervals(nSample,
											chromosome, (AberrantInterval[]) null);
						}
					}
				}				
			} catch (Exception e) {
				objLogger.fatal((new CGHException(
						1001, e)).toString());
				return false;
			}
		} 
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob()"));
		return true;
	}

	private boolean enrichComparator(CghExpEnrichmentAnalyzer ae1, CghExpEnrichmentAnalyzer ae2) {
		if (null == ae1.getInputIntervals()) {
			objLogger.debug("Input Intervals Null");
			return false;
		}
		if (ae1._maxLen != ae2._maxLen) {
			objLogger.debug("Mismatch: maxLen");
			return false;
		}
		if (ae1._thresh != ae2._thresh) {
			objLogger.debug("Mismatch: thresh");
			return false;
		}
		if (ae1._topFrac != ae2._topFrac) {
			objLogger.debug("Mismatch: topFrac");
			return false;
		}
		if (ae1._scanNested != ae2._scanNested) {
			objLogger.debug("Mismatch: scanNested");
			return false;
		}
		if (ArrayDataUtil.compareArrayData(ae1.getData(), ae2.getData())) {
			objLogger.debug("Mismatch: ArrayData");
			return false;
		}
		objLogger.warn("...returning false from enrichComparator()");
		return true;
	}
	
	/**
	 * Returns the microarray ID of the first pair that is flagged matching and whose CGH array
	 * name equals barCode, and null when no such pair exists. matchedSamples must not be null.
	 */
	private String getMicroArrayID(String barCode, MatchedSampleDataObject[] matchedSamples){
		String microArrayID = null;
		for (int index =0; index<matchedSamples.length;index++){
			if(matchedSamples[index].isMatching())
				if(barCode.equals(matchedSamples[index].getCGHArray().getName()))
					return	matchedSamples[index].getCGHArray().getArray().getId();
		}
		return microArrayID;
	}

}
