/*
 * Runs or prepares enrichment analysis over matched CGH and expression arrays, using settings
 * stored in the workspace. doJob() first warns when any expression chromosome repeats a probe ID,
 * and lets the user cancel. It then reads three float thresholds and two selector strings. The
 * input-score string picks one of three branches. The correlation-score branch builds a new
 * CghExpEnrichmentAnalyzer, runs it and stores it under ENRICHMENT_RESULT, while the
 * expression-value and external-score branches configure the analyzer already stored there. The
 * interval-selection string decides whether search intervals come from each CGH sample's
 * aberration result or are cleared to null for the whole genome.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class starts the EnrichmentAnalysis process
 * 
 */
public class WEnrichmentAnalysis extends Worker {

    /**
     * This is the logger instance for this class
     */
    private static Logger objLogger = Logger.getLogger(WEnrichmentAnalysis.class
            .getName());

    /**
     * Do the EnrichmentAnalysis
     * 
     */
    @Override
    public boolean doJob() {

        objLogger
                .debug(CGHUtil.getDebugMsg(
                        1130, "doJob()"));

        CghExpEnrichmentAnalyzer expressionAnalyzer = null;
        CghExpEnrichmentAnalyzer enrichmentAnalyzer = null;

        WorkSpace ws = WorkSpace.getInstance();

        // Both workspace reads are cast directly; the matched data object must be present, because
        // its expression array is used at once.
        AbstractResults result = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        CGHExpData data = (CGHExpData) ws
                .get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
        ArrayData expArrayData = data.expArrayData;
        
        try {
            String[] probeNames = null;
            // Each chromosome's probe IDs are put in a set, and a smaller set means duplicates:
            // for example, IDs {a, b, a} give length 3 against set size 2.
            int numOfChr = expArrayData.getNumOfChromosomes();
            HashSet h = null;
            for (int i = 0; i < numOfChr; i++) {
                probeNames = expArrayData.getProbeIds(i);
                h = new HashSet();
                h.addAll(Arrays.asList(probeNames));
                // Duplicate probe IDs on this chromosome
                if (probeNames.length > h.size()) {
                    /* Display the popup */
                    
                    if (CGHJOptionPane.showConfirmDialog(CGHUIManager
                            .getParentComponent(), CGHMessages
                            .getMessage(20106), CGHMessages.getMessage(2004), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.CANCEL_OPTION) {
                        objLogger
                                .info("User has clicked on CANCEL, so return true without doing anything.");

                        // This is required to take care of UnSelect
                        // Expression report node.
                        ws.set(CGHWorkspaceKeys.SHOW_EA_DLG, false);
                        // Cancel ends the job as a success with SHOW_EA_DLG cleared, so no
                        // analysis is set up.
                        return true;
                    } else {
                        // OK stops the scan at the first chromosome with duplicates, so later
                        // chromosomes are not checked and the warning appears at most once.
                        break;
                    }
                    
                }
            }
        } catch (BadDesignException e) {
            // A BadDesignException only prints its trace, and the job goes on to the analysis.
            e.printStackTrace();
        }
        

		// The single-gene analyzer feeds the correlation branch; the stored enrichment analyzer is
		// reused by the other two branches.
		CghExpSingleGeneAnalyzer singleGeneAnalyzer = (CghExpSingleGeneAnalyzer) ws
				.get(CGHWorkspaceKeys.CORRELATION_RESULT);
		expressionAnalyzer = (CghExpEnrichmentAnalyzer) ws
				.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
		/*
		 * Getting the arguments from Workspace to use in calculating score for
		 * enrichment analysis calculations.
		 */

		float pvalMedian = ((Float) ws.get(CGHWorkspaceKeys.MHG_THRESHOLD))
				.floatValue();
		// The three thresholds become analyzer args 0, 1 and 2 in every branch; each key must hold
		// a Float, because the unboxing happens outside any try block.
		float fractionRatio = ((Float) ws.get(CGHWorkspaceKeys.MAXIMUM_LENGTH_INTRVAL))
				.floatValue();
		float alphaTrimValue = ((Float) ws.get(CGHWorkspaceKeys.ENRICHMENT_TOP))
				.floatValue();
        // These strings are compared with fixed labels below; any other analysisType skips all
        // branches, and the job returns true without configuring anything.
        String analysisType = (String) ws.get(CGHWorkspaceKeys.INTPUT_SCORES);
        String aberrantRegionFlag = (String) ws.get(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT);

        if (analysisType.equals("Enrichment of correlation score")) {
		ArrayData cghArrayData = data.cghArrayData;
		ArrayData expArrayData1 = data.expArrayData;
        try {
            enrichmentAnalyzer = new CghExpEnrichmentAnalyzer();
            enrichmentAnalyzer.setPreviousArrays(data);
            enrichmentAnalyzer.setData(expArrayData1, singleGeneAnalyzer);
            enrichmentAnalyzer.setArg(0, pvalMedian);
            enrichmentAnalyzer.setArg(1, fractionRatio);
            enrichmentAnalyzer.setArg(2, alphaTrimValue);

                // Only chromosomes present in both arrays are used: for example, 24 CGH and 23
                // expression chromosomes give 23.
                int numOfChr = cghArrayData.getNumOfChromosomes();
                if (numOfChr > expArrayData1.getNumOfChromosomes()) {
                    numOfChr = expArrayData1.getNumOfChromosomes();
                }
				if (aberrantRegionFlag.equals("Entire Genome")) {
					
					// Whole-genome search clears the intervals for rows 0 to 2 on each shared
					// chromosome; the row count here is fixed at three.
					for (int j = 0; j < 3; j++)
						for (int i = 0; i < numOfChr; i++) {
							enrichmentAnalyzer.setSearchIntervals(j, i, null);
						}
				}
            
                if (true) {
                
                    objLogger.debug("WEnrichmentAnalysis: analyse()");
                
                // The analysis runs here, and the finished analyzer replaces whatever was stored
                // under ENRICHMENT_RESULT.
                enrichmentAnalyzer.analyze();
				ws.set(CGHWorkspaceKeys.ENRICHMENT_RESULT,
						enrichmentAnalyzer);
            } else {
                
                objLogger
                        .debug("**WEnrichmentAnalysis: skipping analyse() call");
                
            }
        } catch (AnalysisException e) {
            objLogger.fatal(new CGHException(1001, e).toString());
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index overflow during setup or analysis is reported as errorCode 6028; the other
            // failures return false and leave errorCode unchanged.
            objLogger.fatal(CGHMessages
                   .getMessage(6028));
            objLogger.fatal(new CGHException(1001, e).toString());
            errorCode = 6028;
            return false;
        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001, e).toString());
            System.err.println(e.getMessage());
            return false;
        }
		} else if (analysisType.equals("Enrichment of expression values")) {
			try {
                ArrayData cgharrayData1 = data.cghArrayData;
                ArrayData exparrayData1 = data.expArrayData;
                // Per-sample intervals are indexed by CGH sample, so the expression array needs at
                // least as many samples; otherwise errorCode 20091 is set.
                if (aberrantRegionFlag.equals("All aberrant intervals")
                        && exparrayData1.getNumOfSamples() < cgharrayData1.getNumOfSamples()) {
                    errorCode = 20091;
                    objLogger.warn(CGHMessages.getMessage(20091));
                    return false;
                }

                    // This branch changes the stored analyzer in place and makes no analyze() call
                    // in this method.
                    expressionAnalyzer.setPreviousArrays((String[]) null);
                    expressionAnalyzer.setData(exparrayData1);
                    expressionAnalyzer._debugOn = false; // here is where you
                    // turn on debugging
                    // information in the
                    // correlation score

                    expressionAnalyzer.setArg(0,
                            pvalMedian);
                    expressionAnalyzer.setArg(
                            1, fractionRatio);
                    expressionAnalyzer.setArg(2,
                            alphaTrimValue);
                    // Arg 3 is false for interval-based search and is set to true below only for
                    // the whole-genome case.
                    expressionAnalyzer.setArg(3,
                            false);

					if (aberrantRegionFlag
							.equals("All aberrant intervals")) {
						/*
						 * It will not search in the whole range for each sample
						 * of the array; it will only search in samples for cgh
						 * array.
						 */
						int numOfChr = cgharrayData1.getNumOfChromosomes();
						if (numOfChr > exparrayData1.getNumOfChromosomes()) {
							numOfChr = exparrayData1.getNumOfChromosomes();
						}
						// Each CGH sample's aberration result is looked up by sample name, and its
						// per-chromosome intervals go to the analyzer row with the same index i.
						for (int i = 0; i < cgharrayData1.getNumOfSamples(); i++) {

							com.telvizo.cgh.algorithm.AberrationResult
                                    a_results = (com.telvizo.cgh.algorithm.AberrationResult) result
									.getResultById(cgharrayData1
											.getSampleName(i));

							AberrantInterval[][] intervals = a_results
									.getAberrantIntervals();
							for (int j = 0; j < numOfChr; j++) {
								expressionAnalyzer.setSearchIntervals(i, j,
										intervals[j]);
                                    }
								}
					} else if (aberrantRegionFlag.equals("Entire Genome")) {
						expressionAnalyzer.setArg(
								3,
								true); 
												
						int numOfChr = exparrayData1.getNumOfChromosomes();
						// Every expression sample and every expression chromosome gets null
						// intervals.
						for (int j = 0; j < exparrayData1.getNumOfSamples(); j++)
                                for (int i = 0; i < numOfChr; i++) {
							expressionAnalyzer.setSearchIntervals(j, i, null);
                                }
                    }

            } catch (Exception e) {
                objLogger.fatal(new CGHException(1001, e).toString());
                return false;
            }

        } else if (analysisType
                .equals("Enrichment of external score")) {

            try {

				int numOfCgharrays = data.cghArrayData.getNumOfSamples(); 
																			

                ArrayData exparrayData1 = data.expArrayData; 
				// External scores need at least one expression sample (errorCode 20089);
				// interval-based search also needs as many expression samples as CGH samples
				// (errorCode 20090).
				if (exparrayData1.getNumOfSamples() < 1) {
                    errorCode = 20089;
                    objLogger.warn(CGHMessages.getMessage(errorCode));
                    return false;
                }

				if (aberrantRegionFlag
						.equals("All aberrant intervals")
						&& exparrayData1.getNumOfSamples() < numOfCgharrays) {
                    errorCode = 20090;
                    objLogger.warn(CGHMessages.getMessage(errorCode));
                    return false;
                }
                
				expressionAnalyzer.setData(exparrayData1);
                expressionAnalyzer._debugOn = false; // here is where you turn
                // on debugging information
                // in the correlation score

				expressionAnalyzer.setArg(
						0,
						pvalMedian);
				expressionAnalyzer.setArg(
						1,
						fractionRatio);
				expressionAnalyzer.setArg(
						2,
						alphaTrimValue);
				// Unlike the expression-value branch, arg 3 stays false here for both interval
				// choices.
				expressionAnalyzer.setArg(
						3, false); 
				
				ArrayData cgharrayData = data.cghArrayData;
				if (aberrantRegionFlag
						.equals("All aberrant intervals")) {

					MatchedSampleDataObject[] matchedSamples = (MatchedSampleDataObject[]) ws
							.get(CGHWorkspaceKeys.MATCH_SAMPLE_DATA);

					int numOfChr = cgharrayData.getNumOfChromosomes();
					if (numOfChr > exparrayData1.getNumOfChromosomes()) {
						numOfChr = exparrayData1.getNumOfChromosomes();
                        }

					for (int i = 0; i < cgharrayData.getNumOfSamples(); i++) {
						// Results here are keyed by the matched micro array ID rather than the CGH
						// sample name, so the name is first resolved through the matched-sample
						// table.
						String microArrayID = getMicroArrayID(cgharrayData
								.getSampleName(i), matchedSamples);

						com.telvizo.cgh.algorithm.AberrationResult
								a_results = (com.telvizo.cgh.algorithm.AberrationResult) result
								.getResultById(microArrayID);
						AberrantInterval[][] intervals = a_results
								.getAberrantIntervals();

						for (int j = 0; j < numOfChr; j++) {
							expressionAnalyzer.setSearchIntervals(i, j,
									intervals[j]);
						}
					}
				} else if (aberrantRegionFlag
						.equals("Entire Genome")) {
					
					int numOfChr = exparrayData1.getNumOfChromosomes();
					for (int j = 0; j < exparrayData1.getNumOfSamples(); j++)
                            for (int i = 0; i < numOfChr; i++) {
							expressionAnalyzer.setSearchIntervals(j, i, null);
						}
				}

			} catch (Exception e) {
                // Any failure in this branch returns false without setting errorCode.
                objLogger.fatal(new CGHException(1001, e).toString());
				return false;
            }

        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob()"));


        // Reaching here means the chosen branch finished or no branch matched.
        return true;

    }

	/**
	 * Finds the ID of the micro array matched to the given CGH sample.
	 * 
	 * @param CGHSampleName
	 *            name of the CGH sample
	 * @param aMatchedSamples
	 *            matched sample objects to search
	 * @return the matched micro array ID, or null if none matches
	 */
	private String getMicroArrayID(String CGHSampleName , MatchedSampleDataObject[] aMatchedSamples) {
		String retVal = null;
		// Entries are scanned in order, and the first one that is matching and has the same CGH
		// array name wins, so later duplicates are ignored.
		for (int idx = 0; idx < aMatchedSamples.length; idx++) {
			if (aMatchedSamples[idx].isMatching() && CGHSampleName.equals(aMatchedSamples[idx].getCGHArray().getName())) {
				return aMatchedSamples[idx].getCGHArray().getArray().getId();
			}

		}
		return retVal;
    }

}
