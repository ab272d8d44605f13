/*
 * Computes allele-specific copy numbers for SNP arrays and stores them on each array's SNPResult,
 * together with per-chromosome SNP IDs, maximum copy numbers and QC metrics. processStep drives
 * the work. It reads the peaks, Gaussians and correction left by an earlier copy-number assigner
 * and builds an ASCNAssigner. It assigns the autosomes, then the pseudo-autosomal and remaining
 * parts of the sex chromosomes, and then calls doubly-cut probes from signal and merges them back
 * at their design indices. Helper methods fetch log ratios and IDs filtered by the doubly-cut
 * flag, drop NaNs and average duplicate IDs. The instance fields mapMaxCNVal and snpIDsRemNanAvg
 * carry state between these calls.
 */
package com.telvizo.snp.ascn.workflow.step;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.DebugDump;
import com.telvizo.snp.ascn.ASCNAssigner;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class was written to capture SNP Copy Number information.
 * 
 */

public class ASCNStep implements Step {
	private static final long serialVersionUID = 5536842868946093843L;
	private static Logger objLogger = Logger.getLogger(ASCNStep.class.getName());
	/**
	 * Holds the SNP IDs left after NaN removal. processStep sets it to the NaN-free ID list, uses
	 * it for the genotype and cut-allele lookups and then sets it back to null. getSnpLRForArray
	 * (three arguments) and getSnpLRForArraySexCorrected overwrite it with their own ID lists. Any
	 * code reading it must run right after the call that filled it.
	 */
	private ArrayList<String> snpIDsRemNanAvg = null;
	/**
	 * Per-chromosome maximum copy number, keyed by chromosome name in insertion order. The three
	 * assign methods write to it: row 2, column 0 of the expectation result, or 2 when a
	 * chromosome has five or fewer probes. Nothing in this class clears it, so one instance keeps
	 * entries from every array it has processed, and a later write for the same chromosome
	 * replaces the earlier one.
	 */
	private LinkedHashMap<String, Float> mapMaxCNVal = new LinkedHashMap<String, Float>();

	/**
	 * This overload does no work and always returns null; the array-based overload below carries
	 * the step.
	 */
	public Object processStep(Object object) throws CGHException {
		return null;
	}

	/**
	 * Runs the allele-specific copy number calculation once per array. An array is skipped, with a
	 * log message except at the analysis gate, when it is not an IMicroArrayWrapper or its
	 * genotype reference is missing. It is also skipped when SNPUtil.calculateSNPAnalysis declines
	 * it, or when the AberrationResult, SNPResult, assigner or peaks are missing. Any exception or
	 * Throwable for one array is logged and the loop moves on to the next array. Output goes into
	 * the SNPResult objects held by the passed results, and that same results object is returned.
	 */
	public AbstractResults processStep(MicroArrayInfo[] arrays,
			AbstractResults results) throws CGHException {

		objLogger.debug("Starting ASCNStep.processStep()");
		// With a null or empty array list nothing runs and results is returned as given.
		if (arrays != null && arrays.length > 0) {
			WorkSpace workspaceObject = WorkSpace.getInstance();
			for (int i = 0; i < arrays.length; i++) {
				try {
					IMicroArray microArray = arrays[i].getArray();
					if (!(microArray instanceof IMicroArrayWrapper)) {
						objLogger
								.warn("SNP Copy Number can't be run on normal array"
										+ microArray.getName());
					} else {
						// The genotype reference is looked up by the array's reference name in the
						// workspace singleton; without it none of the genotype, cut-allele or
						// doubly-cut lookups below can run.
						GenotypeReference gR = workspaceObject
								.getGenotypeReferences().getGenotypeReference(
										microArray.getGenotypeReferenceName());
						if (gR == null) {
							objLogger.error("GenotypeReference with name "
									+ microArray.getGenotypeReferenceName()
									+ " was not found");
						} else {
							((IMicroArrayWrapper) microArray).getSnpArray();
							// These casts assume a DesignWrapper design; a ClassCastException here
							// is caught by the per-array handler and ends work on this array.
							DesignWrapper snpDesign = (DesignWrapper) microArray
									.getDesign();
							SNPDesign snpTableOnly = (snpDesign).getSnpDesign();

							SNPResult snpResult = null;
							AberrationResult aresult = (AberrationResult) results
									.getResultById(microArray.getId());
							if (aresult != null) {
								snpResult = aresult.getSnpResult();
							}

							// Per-array gate; when it returns false the array is skipped without
							// any log entry.
							boolean run_snp_analysis = SNPUtil
									.calculateSNPAnalysis(microArray.getId());
							if (!run_snp_analysis) {
								continue;
							}

							CombinedPeaks combinedPeaksObject = null;
							List peakCNList = null;
							// Fixed alpha threshold, passed to the ASCNAssigner constructor below.
							float aberrationAlphaThreshold = 0.91f;

							float peak2 = 1f;
							GaussParams[] gaussparams = null;
							if (aresult == null) {
								objLogger
										.error("Cannot run SNP Copy Number step, as AberrationResult not found for array "
												+ microArray.getName());
								continue;
							} else {
								if (snpResult == null) {
									objLogger
											.error("Cannot run SNP Copy Number step, as SNPResult not found for array "
													+ microArray.getName());
									continue;
								}
								// The assigner left by the earlier copy-number step supplies the
								// peak-2 correction, the combined peaks and the Gaussian
								// parameters used for the allele-specific hints.
								IAssigner cn = snpResult.getCNAssigner();
								if (cn == null) {
									objLogger
											.error("Cannot run SNP Copy Number step, as CNAssigner object missing in snpResult for array "
													+ microArray.getName());
									continue;
								}
								peak2 = cn.getPeak2correction();
								combinedPeaksObject = cn.getPeaks();
								gaussparams = cn.getGaussians();
							}

							if (combinedPeaksObject == null) {
								objLogger.error("Peak object null");
								continue;
							}
							// The peak copy-number list holds Float elements. It is unboxed into
							// zeroAccCN, which every assign method below receives unchanged.
							peakCNList = combinedPeaksObject.getCN();
							float[] zeroAccCN = new float[peakCNList.size()];
							for (int indx = 0; indx < zeroAccCN.length; indx++)
								zeroAccCN[indx] = ((Float) peakCNList.get(indx))
										.floatValue();

							// Now call ASCN Calculation method for each
							// chromosome for the given array.
							int numSignals = 4;
							// A local constant that is never reassigned, so every doubly-cut
							// branch guarded by it runs.
							int doublycut_file_options = 1;

							boolean isThisMaleSample = false;
							float dlrs_gcfree = 0;
							Hashtable finalHashtbl = new Hashtable();
							ASCNAssigner ascnObject = null;

							// The sample's male flag comes from the earlier assigner, and the
							// reference's gender from the genotype reference; both go to the new
							// assigner.
							isThisMaleSample = snpResult.getCNAssigner()
									.getMaleSample();

							ascnObject = new ASCNAssigner(gR.isGenderMale(),
									isThisMaleSample, aberrationAlphaThreshold,
									2);

							// The peak-2 correction is set on the public field right after
							// construction, before Compute or any assign call uses this assigner.
							ascnObject.peak2corr = peak2;
							String[] autosome_chromosome = null;
							String[] sex_chromosome = null;

							// Log ratios and IDs are both read per chromosome in getChrNames order
							// with doubly-cut option 1, so position k of one array belongs to
							// position k of the other.
							float[] logratios = getSNPLogRatiosAllChr(
									microArray, snpTableOnly, gR);
							objLogger.debug("logratios = " + logratios.length);
							String[] snpids = getSNPIDsAllChr(microArray,
									snpTableOnly, gR);
							ArrayList snpIDArrList = CGHUtil
									.stringArrayToArrayList(snpids);
							// When DEBUG_INFO.WRITE is set, writes one tab-separated line per SNP
							// (ID, log ratio, index) to a fixed file path.
							if (SNPConfig.getProperty("DEBUG_INFO.WRITE",
									false)) {
								System.out.println("snpids = "
										+ snpIDArrList.size());
								String separator_ = "\t";
								String strFilePath = "C:\\Temp\\";
								String strFileName = strFilePath + "snplr.txt";
								FileWriter fstream = new FileWriter(
										strFileName);
								for (int m = 0; m < snpids.length; m++) {
									fstream.write(snpids[m] + separator_
											+ logratios[m] + separator_ + m
											+ "\n");
								}

								fstream.close();
							}

							NaNRemoveRefill nanRemoveRefill = new NaNRemoveRefill();
							// The same NaN positions are removed from the log ratios and the ID
							// list so they stay aligned. For example, ratios [0.1, NaN, 0.3] with
							// IDs [a, b, c] give positions [1], ratios [0.1, 0.3] and IDs [a, c].
							ArrayList nanPositions = nanRemoveRefill
									.obtainNaNPositions(logratios);
							logratios = nanRemoveRefill.removeNaNPositions(logratios,
									nanPositions, false, null);
							objLogger.debug("logratios after Nan rem= "
									+ logratios.length);
							snpIDsRemNanAvg = nanRemoveRefill.removeNaNPositions(snpIDArrList,
									nanPositions);

							// Genotype and cut-allele values are looked up by the NaN-free IDs, so
							// each entry lines up with the reduced log ratio array passed to
							// Compute.
							ArrayList genoTypeForArray = gR.getData("GENOTYPE",
									snpIDsRemNanAvg);
							ArrayList genoTypeCutforArray = gR.getData(
									"CUT_ALLELE", snpIDsRemNanAvg);
							snpIDsRemNanAvg = null;

							String[] arrayGenoType = new String[genoTypeForArray
									.size()];
							arrayGenoType = (String[]) genoTypeForArray
									.toArray(arrayGenoType);
							String[] arrayGenoTypeCutforArray = new String[genoTypeCutforArray
									.size()];
							arrayGenoTypeCutforArray = (String[]) genoTypeCutforArray
									.toArray(arrayGenoTypeCutforArray);

							// Computes one uncut count per SNP from its genotype and cut allele;
							// the array length equals the number of NaN-free log ratios.
							int[] nUncut = ascnObject.nUncut(
									genoTypeForArray.size(), arrayGenoType,
									arrayGenoTypeCutforArray);

							// Puts the uncut counts back at their NaN positions, giving an array
							// in the full index order of the log ratios. It is later stored as
							// refUncut in the QC metrics and compared in CalculateCallRate.
							int[] originalArray = nanRemoveRefill.refillNaNAtPositions(nUncut,
									nanPositions);
							// Collected the refUncut
							List generateAlleleSpecificHints = ascnObject
									.generateAlleleSpecificHints(
											combinedPeaksObject, gaussparams);

							objLogger.debug("compute");
							// Compute runs on the NaN-free log ratios with uncut counts of the
							// same length, before any per-chromosome assignment on this assigner.
							ascnObject.Compute(logratios, combinedPeaksObject,
									((float[]) generateAlleleSpecificHints
											.get(0)), nUncut);

							LinkedHashMap normalHashForChromosome = new LinkedHashMap();
							List normalCNTotal = new ArrayList();

							// Across chromosomes, the AA list collects doubly-cut option 0
							// signals, AB option 1 and BB option 2.
							List normaldoublycutCallRep_AA = new ArrayList();
							List normaldoublycutCallRep_AB = new ArrayList();
							List normaldoublycutCallRep_BB = new ArrayList();

							List normaldoublycutCallRep_AA_length = new ArrayList();
							List normaldoublycutCallRep_AB_length = new ArrayList();

							// Passing true selects the autosomes; false at the sex-chromosome call
							// selects the rest.
							autosome_chromosome = CGHUtil
									.get_Autosomal_NonAutosomal_Chromosomes(
											snpTableOnly, true);

							for (String chromosome : autosome_chromosome) {
								// assignNonDoublyCutLR writes the chromosome's copy numbers into
								// snpResult and returns it, so the array read back on the next
								// line is the one just assigned.
								snpResult = assignNonDoublyCutLR(microArray,
										snpTableOnly, gR, ascnObject,
										snpResult, chromosome, zeroAccCN);
								float[] normal_dotProductOfLRAndCNs = snpResult
										.get_ASCN_CN_Autosomes(chromosome);

								normalCNTotal.addAll(CGHUtil
										.floatArrayToArrayList(normal_dotProductOfLRAndCNs));

								normalHashForChromosome.put(chromosome,
										normal_dotProductOfLRAndCNs);

								if (doublycut_file_options == 1) {
									List doublycutCallRep_0_perArray = null;
									List doublycutCallRep_1_perArray = null;
									List doublycutCallRep_2_perArray = null;

									int polarity = arrays[i].getPolarity();
									// Both polarity branches make identical calls, so polarity
									// does not change what is collected here.
									if (polarity == -1) {
										// Reads the red signal column for this chromosome once per
										// doubly-cut option 0, 1 and 2.
										doublycutCallRep_0_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 0);
										doublycutCallRep_1_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 1);
										doublycutCallRep_2_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 2);
										normaldoublycutCallRep_AA_length
												.add(new Integer(
														doublycutCallRep_2_perArray
																.size()));
										normaldoublycutCallRep_AB_length
												.add(new Integer(
														doublycutCallRep_1_perArray
																.size()));
									} else {
										doublycutCallRep_0_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 0);
										doublycutCallRep_1_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 1);
										doublycutCallRep_2_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 2);
										normaldoublycutCallRep_AA_length
												.add(new Integer(
														doublycutCallRep_2_perArray
																.size()));
										normaldoublycutCallRep_AB_length
												.add(new Integer(
														doublycutCallRep_1_perArray
																.size()));

									}
									// Append the data from each
									// chromosome after the data for
									// the doubly cut regions is
									// obtained.
									normaldoublycutCallRep_AA
											.addAll(doublycutCallRep_0_perArray);
									normaldoublycutCallRep_AB
											.addAll(doublycutCallRep_1_perArray);
									normaldoublycutCallRep_BB
											.addAll(doublycutCallRep_2_perArray);
								}
							}

							// For Sex chromosomes
							sex_chromosome = CGHUtil
									.get_Autosomal_NonAutosomal_Chromosomes(
											snpTableOnly, false);

							// Assign Pseudo autosomal region
							// Logratio
							for (String chromosome : sex_chromosome) {
								// Every sex chromosome gets its pseudo-autosomal pass before the
								// main pass below. Both passes write to mapMaxCNVal under the same
								// chromosome key, so the value from assignNonAutosomeLR is the one
								// kept.
								snpResult = assignPseudoAustosomalLR(
										microArray, snpTableOnly, gR,
										ascnObject, snpResult, chromosome,
										zeroAccCN);
							}
							// Assigns the sex chromosomes and appends their arrays and doubly-cut
							// signals in the same way as the autosome loop.
							for (String chromosome : sex_chromosome) {
								snpResult = assignNonAutosomeLR(microArray,
										snpTableOnly, gR, ascnObject,
										snpResult, chromosome, zeroAccCN);
								float[] normal_dotProductOfLRAndCNs = snpResult
										.get_ASCN_CN_Sex_Chromosomes(chromosome);

								normalCNTotal.addAll(CGHUtil
										.floatArrayToArrayList(normal_dotProductOfLRAndCNs));

								normalHashForChromosome.put(chromosome,
										normal_dotProductOfLRAndCNs);
								if (doublycut_file_options == 1) {
									List doublycutCallRep_0_perArray = null;
									List doublycutCallRep_1_perArray = null;
									List doublycutCallRep_2_perArray = null;

									int polarity = arrays[i].getPolarity();

									if (polarity == -1) {
										doublycutCallRep_0_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 0);
										doublycutCallRep_1_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 1);
										doublycutCallRep_2_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 2);
										normaldoublycutCallRep_AA_length
												.add(new Integer(
														doublycutCallRep_2_perArray
																.size()));
										normaldoublycutCallRep_AB_length
												.add(new Integer(
														doublycutCallRep_1_perArray
																.size()));
									} else {
										doublycutCallRep_0_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 0);
										doublycutCallRep_1_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 1);
										doublycutCallRep_2_perArray = ((IMicroArrayWrapper) microArray)
												.getDataWithDoublyCutOptions(
														microArray
																.getRedSignalColumnName(),
														chromosome, gR, 2);
										normaldoublycutCallRep_AA_length
												.add(new Integer(
														doublycutCallRep_2_perArray
																.size()));
										normaldoublycutCallRep_AB_length
												.add(new Integer(
														doublycutCallRep_1_perArray
																.size()));

									}

									// Append the data from each
									// chromosome after the data for
									// the doubly cut regions is
									// obtained.
									normaldoublycutCallRep_AA
											.addAll(doublycutCallRep_0_perArray);
									normaldoublycutCallRep_AB
											.addAll(doublycutCallRep_1_perArray);
									normaldoublycutCallRep_BB
											.addAll(doublycutCallRep_2_perArray);
								}

							}

							// Flattens the collected signal lists and the total copy numbers into
							// float arrays for the doubly-cut call.
							if (doublycut_file_options == 1) {
								float[] normaldoublycutCallRep_AA_array = CGHUtil
										.arrayListToFloatArray(normaldoublycutCallRep_AA);
								float[] normaldoublycutCallRep_AB_array = CGHUtil
										.arrayListToFloatArray(normaldoublycutCallRep_AB);
								float[] normaldoublycutCallRep_BB_array = CGHUtil
										.arrayListToFloatArray(normaldoublycutCallRep_BB);
								float[] normalCNTotal_array = CGHUtil
										.arrayListToFloatArray(normalCNTotal);
								// The workspace value must be a Double. A missing key gives a null
								// and then a NullPointerException, and another type gives a
								// ClassCastException; either ends this array through the per-array
								// handler.
								peak2 = ((Double) WorkSpace.getInstance().get(
										CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD)).floatValue();

								// Calls genotype-specific copy numbers for the doubly-cut probes
								// from the AA/AB/BB signals, using four signals, the total copy
								// numbers and the confidence threshold.
								float[][] callDoublyCutOnlyResult = ascnObject
										.CallFromSignalOnly(
												normaldoublycutCallRep_AA_array,
												normaldoublycutCallRep_AB_array,
												normaldoublycutCallRep_BB_array,
												numSignals, normalCNTotal_array,
												peak2);
								int expectationValLength = 0;
								// A null result or one with two or fewer rows is replaced by an
								// empty 2-by-0 matrix with expectation length 0. Otherwise the
								// length is row 0's length minus 2; a row of 7 columns gives 5.
								if ((callDoublyCutOnlyResult == null)
										|| (callDoublyCutOnlyResult.length <= 2)) {
									expectationValLength = 0;
									callDoublyCutOnlyResult = new float[2][0];
								} else {
									expectationValLength = callDoublyCutOnlyResult[0].length - 2;
								}

								// Row 0 of the expectation holds copy numbers and row 1 log
								// ratios, as the trailing comments on the next two calls note.
								float[][] finalResultAsAutosome = SNPUtil
										.findExpectationValue_doublycut(
												callDoublyCutOnlyResult,
												expectationValLength);
								// The design's chromosome names are used to split the flat
								// expectation rows back into per-chromosome arrays.
								List autosomalAsList = Arrays
										.asList(snpTableOnly.getChrNames());
								HashMap normalCalledPerChr = SNPUtil
										.doublycutSignalsPerChr(
												normaldoublycutCallRep_AA_length,
												finalResultAsAutosome[0],
												autosomalAsList); // cn
								HashMap lrPerChr = SNPUtil
										.doublycutSignalsPerChr(
												normaldoublycutCallRep_AA_length,
												finalResultAsAutosome[1],
												autosomalAsList); // log ratio
								SNPUtil.doublycutSignalsPerChr(
										normaldoublycutCallRep_AB_length,
										normalCNTotal_array,
										autosomalAsList);

								List normalID_H = null;

								float[] normalMergedHash = null;
								float[] normalMergedHash1 = null;
								ArrayList normalMergedIDArray = null;

								for (String chromosome : autosome_chromosome) {
									// Each chromosome's assigned copy numbers and values are
									// merged with its doubly-cut values at the design's doubly-cut
									// indices, then written back over the result's arrays.
									normalMergedHash = mergeNormalAndDoublyCutData(
											snpResult
													.get_ASCN_CN_Autosomes(chromosome),
											(float[]) normalCalledPerChr
													.get(chromosome),
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);
									normalMergedHash1 = mergeNormalAndDoublyCutData(
											snpResult
													.get_ASCN_VALUE_Autosomes(chromosome),
											(float[]) lrPerChr.get(chromosome),
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);
									// Option 1 gene names are the IDs of the non-doubly-cut SNPs;
									// mergeNormalAndDoublyCutIds inserts the doubly-cut IDs among
									// them.
									normalID_H = ((IDesignWrapper) ((MicroArrayWrapper) microArray)
									.getDesign())
									.getDataWithDoublyCutOptions(
											"GeneName", chromosome, gR,
											1);
									normalMergedIDArray = mergeNormalAndDoublyCutIds(
											normalID_H,
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);

									finalHashtbl.put(chromosome,
											normalMergedIDArray);

									snpResult
									.set_ASCN_CN_Autosomomes(
											normalMergedHash,
											chromosome);
									snpResult
									.set_ASCN_VALUE_Autosomomes(
											normalMergedHash1,
											chromosome);
								}
								for (String chromosome : sex_chromosome) {
									normalMergedHash = mergeNormalAndDoublyCutData(
											snpResult
													.get_ASCN_CN_Sex_Chromosomes(chromosome),
											(float[]) normalCalledPerChr
													.get(chromosome),
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);
									normalMergedHash1 = mergeNormalAndDoublyCutData(
											snpResult
													.get_ASCN_VALUE_Sex_Chromosomes(chromosome),
											(float[]) lrPerChr.get(chromosome),
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);
									normalID_H = ((IDesignWrapper) ((MicroArrayWrapper) microArray)
									.getDesign())
									.getDataWithDoublyCutOptions(
											"GeneName", chromosome, gR,
											1);
									normalMergedIDArray = mergeNormalAndDoublyCutIds(
											normalID_H,
											(IDesignWrapper) microArray.getDesign(),
											chromosome, gR);

									finalHashtbl.put(chromosome,
											normalMergedIDArray);

									snpResult
									.set_ASCN_CN_Sex_Chromosomes(
											normalMergedHash,
											chromosome);
									snpResult
									.set_ASCN_VALUE_Sex_Chromosomes(
											normalMergedHash1,
											chromosome);
								}
							}

							// The ID table is filled by the merge loops, so it holds one entry per
							// autosome and sex chromosome merged above.
							snpResult.setSNPIdsPerChrMap(finalHashtbl);

							// The result gets a copy of the map, so later writes to mapMaxCNVal do
							// not reach this result.
							snpResult.set_CN_Max_For_Scale(new LinkedHashMap<String, Float>(mapMaxCNVal));

							final String statType = "0";
							final String statType1 = "3";
							// Need to obtain DlrSTDDeviation
							// from
							// AberrationResult.
							if (statType.equals(AberrationResults.statsType)
									|| statType1
											.equals(AberrationResults.statsType)) {
								dlrs_gcfree = aresult.getMicroArray()
										.getStats(
												WorkSpace
														.getInstance()
														.getExperimentalCondition()).getStat(
												Statistics.DLR_STD_DEV)
										.floatValue();
							} else {
								dlrs_gcfree = (float) aresult
										.getDlrSTDDeviation();
							}

							// The assigner's QC metrics get the refilled uncut counts, the
							// deviation, and the call rate and fraction, and are then set on both
							// the assigner and the SNPResult.
							SNPQCmetrics snpQCMetrics = ascnObject
									.getQCMetrics();
							snpQCMetrics.setRefUncut(originalArray);
							snpQCMetrics.setDlrs_gcfree(dlrs_gcfree);

							// Concatenates the per-chromosome copy numbers in autosome-then-sex
							// order. These are the arrays captured before the doubly-cut merge.
							List allchr = new ArrayList(normalHashForChromosome
									.keySet());
							List cnTotal = new ArrayList();

							for (Object chromosome : allchr) {
								cnTotal.addAll(CGHUtil
										.floatArrayToArrayList((float[]) normalHashForChromosome
												.get(chromosome)));
							}
							
							objLogger.debug("calculating qc");
							float[] callRateAndFraction = CalculateCallRate(
									originalArray, CGHUtil
											.arrayListToFloatArray(cnTotal));
							objLogger.debug("" + callRateAndFraction[0] +  " "
									+ callRateAndFraction[1]);
							
							snpQCMetrics.setCallRate(callRateAndFraction[0]);
							snpQCMetrics.setCallFraction(callRateAndFraction[1]);
							ascnObject.setQCmetrics(snpQCMetrics);
							snpResult.setQcMetrics(snpQCMetrics);
						}
					}
				} catch (Exception ex) {
					// Failures are logged with the array name and wrapped in a CGHException with
					// code 1000; the loop continues with the next array.
					objLogger.error("ASCNStep failed for array: "
							+ arrays[i].getName());
					objLogger.error(new CGHException(
							1000, ex));
					ex.printStackTrace();
				} catch (java.lang.Throwable t) {
					objLogger.error("ASCNStep failed for array: "
							+ arrays[i].getName());
					objLogger.error(new CGHException(
							1000, t));
					t.printStackTrace();
				}
			}
			objLogger.debug("Finished ASCNStep.processStep()");
		}
		return results;
	}

	// [0] -> callRate, [1] -> CallFraction
	private float[] CalculateCallRate(int[] originalArray, float[] cnTotal) {

		// Removes the NaN positions of cnTotal from both arrays. callRate is the share of the
		// remaining values within 0.05 of their nearest integer. callFraction is callRate minus
		// the NaN count divided by the remaining length. Example: [2.01, 1.5, NaN, 3.0] leaves 3
		// values, 2 of them near integers, so callRate is 0.667 and callFraction is 0.667 - 1/3 =
		// 0.333. When no value remains, the float division 0/0 makes both results NaN.
		float[] returnVal = new float[2];

		NaNRemoveRefill nanRemoveRefill = new NaNRemoveRefill();
		ArrayList nanPositions = nanRemoveRefill.obtainNaNPositions(cnTotal);
		cnTotal = nanRemoveRefill.removeNaNPositions(cnTotal, nanPositions, false, null);
		originalArray = nanRemoveRefill.removeNaNPositions(originalArray, nanPositions);

		int count_interger = 0;
		for (int i = 0; i < cnTotal.length; i++) {
			int cn = Math.round(cnTotal[i]);
			if (Math.abs(cnTotal[i] - cn) <= 0.05) {
				count_interger++;
			}
		}

		float callRate = (float) count_interger / (float) cnTotal.length;

		int correct = 0;
		for (int i = 0; i < cnTotal.length; i++) {
			if (Math.abs(cnTotal[i] - originalArray[i]) < 0.5) {
				correct++;
			}
		}

		float callFraction = callRate
				- ((float) nanPositions.size() / cnTotal.length);

		returnVal[0] = callRate;
		returnVal[1] = callFraction;

		return returnVal;
	}

	/**
	 * Interleaves doubly-cut values into the normal values at the design's doubly-cut indices for
	 * this chromosome. Example: normal [a, b, c], doubly-cut [x, y] and indices [1, 3] give [a, x,
	 * b, y, c]. The walk matches only the next expected index, so indices must come in increasing
	 * order. An empty or null normal array gives an empty array. Empty doubly-cut data, a count
	 * that differs from the index count, or an exception returns normalData unchanged.
	 */
	private float[] mergeNormalAndDoublyCutData(float[] normalData,
			float[] doublyCutData, IDesignWrapper snpDesign,
			String currentChr, GenotypeReference gR) {
		if (normalData == null || normalData.length == 0) {
			return new float[0];
		} else if (doublyCutData == null || doublyCutData.length == 0) {
			return normalData;
		} else {
			ArrayList artificialDoublyCutVal = snpDesign
					.getDoublyCutIndexForDesign(gR, currentChr);
			int resultListSize = artificialDoublyCutVal.size();
			try {
				if (doublyCutData.length == resultListSize) {
					float[] finalResultArray = new float[normalData.length
							+ doublyCutData.length];
					int doublyCutCount = 0;
					int autoSomeCount = 0;
					for (int j = 0; j < finalResultArray.length; j++) {

						int doublyCutIndexPos = -1;
						if (doublyCutCount < resultListSize) {
							doublyCutIndexPos = ((Integer) artificialDoublyCutVal
									.get(doublyCutCount)).intValue();
						}
						if (j == doublyCutIndexPos) {
							finalResultArray[j] = doublyCutData[doublyCutCount];
							doublyCutCount++;
						} else {
							// When index slots outrun the normal values, each remaining slot is
							// set to 0 and a message is printed.
							if (autoSomeCount >= normalData.length) {
								System.out.println("wrong length"
										+ autoSomeCount + " "
										+ normalData.length);
								finalResultArray[j] = 0;
								autoSomeCount++;
								continue;
							}
							finalResultArray[j] = normalData[autoSomeCount];
							autoSomeCount++;
						}
					}
					return finalResultArray;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			objLogger
					.error("mergeNormalAndDoublyCutData api .... length of result and doublyCut index does not match");
			return normalData;
		}
	}

	/**
	 * Applies the same interleaving as mergeNormalAndDoublyCutData to SNP IDs, taking the
	 * doubly-cut IDs from the option 2 GeneName data. A null or empty input list gives a new empty
	 * list. Missing indices, missing doubly-cut IDs or a count mismatch return the input list
	 * itself, cast to ArrayList.
	 */
	private ArrayList<String> mergeNormalAndDoublyCutIds(
			List normalIdArray, IDesignWrapper snpDesign,
			String currentChr, GenotypeReference gR) {
		ArrayList listCupy = null;
		if (normalIdArray == null || normalIdArray.isEmpty()) {
			return new ArrayList<String>();
		} else {
			ArrayList artificialDoublyCutVal = snpDesign
					.getDoublyCutIndexForDesign(gR, currentChr);
			if (artificialDoublyCutVal == null
					|| artificialDoublyCutVal.isEmpty()) {
				return (ArrayList) normalIdArray;
			} else {

				List doubleCutId = snpDesign
						.getDataWithDoublyCutOptions("GeneName", currentChr, gR,
								2);
				if (doubleCutId == null || doubleCutId.isEmpty()) {
					return (ArrayList) normalIdArray;
				} else {
					int resultListSize = artificialDoublyCutVal.size();
					if (doubleCutId.size() == resultListSize) {
						String[] finalResultArray = new String[normalIdArray
								.size() + doubleCutId.size()];
						int doublyCutCount = 0;
						int autoSomeCount = 0;
						for (int j = 0; j < finalResultArray.length; j++) {

							int doublyCutIndexPos = -1;
							if (doublyCutCount < resultListSize) {
								doublyCutIndexPos = ((Integer) artificialDoublyCutVal
										.get(doublyCutCount)).intValue();
							}
							if (j == doublyCutIndexPos) {

								finalResultArray[j] = (String) doubleCutId
										.get(doublyCutCount);
								doublyCutCount++;
							} else {
								// If the normal IDs run out, each remaining slot repeats the last
								// normal ID instead of leaving a null.
								if (autoSomeCount >= normalIdArray.size()) {
									System.out.println("wrong length"
											+ autoSomeCount + " "
											+ normalIdArray.size());
									finalResultArray[j] = (String) normalIdArray
											.get(normalIdArray.size() - 1);
									autoSomeCount++;
									continue;
								}
								finalResultArray[j] = (String) normalIdArray
										.get(autoSomeCount);
								autoSomeCount++;
							}
						}
						listCupy = CGHUtil
								.stringArrayToArrayList(finalResultArray);
						return listCupy;
					}
					objLogger
							.error("mergeNormalAndDoublyCutids api .... length of result and doublyCut index does not match");
					return (ArrayList) normalIdArray;
				}
			}
		}
	}

	/**
	 * Keeps the log ratios whose IsPseudoautosomal flag is the number 1. Flags that arrive as
	 * float or double arrays become Float or Double elements and are matched too. Errors are printed
	 * and give a partial or empty result.
	 */
	private float[] getNonPseudoAutosomalLogRatio(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, String chromosome,
			Hashtable snpPerChrMap, int options) {
		ArrayList nonPseudoAutosomalLr_v = new ArrayList();
		try {
			// The five-argument getSnpLRForArray may also store this chromosome's unique ID list
			// in snpPerChrMap. Flag index i is used directly on the returned log ratios, and an
			// index past their end throws and is caught below.
			float[] snpLrForArray = getSnpLRForArray(((IMicroArrayWrapper) array)
					.getSnpArray(), snpDesign, gR, chromosome, snpPerChrMap);
			Object pseudoAutosomalLrList = ((DesignWrapper) array
					.getDesign()).getDataWithDoublyCutOptions(
					"IsPseudoautosomal", chromosome, gR, options);
			ArrayList tmpArrlist = new ArrayList();

			if (pseudoAutosomalLrList instanceof ArrayList) {
				tmpArrlist = (ArrayList) pseudoAutosomalLrList;
			} else if (pseudoAutosomalLrList instanceof float[]) {
				tmpArrlist = CGHUtil
						.floatArrayToArrayList((float[]) pseudoAutosomalLrList);
			} else if (pseudoAutosomalLrList instanceof double[]) {
				tmpArrlist = CGHUtil
						.doubleArrayToArrayList((double[]) pseudoAutosomalLrList);
			}
			for (int i = 0; i < tmpArrlist.size(); i++) {
				Object pseudoFlag = tmpArrlist.get(i);
				if (pseudoFlag instanceof Number) {
					Number val = (Number) pseudoFlag;
					if (val.doubleValue() == 1) {
						nonPseudoAutosomalLr_v.add(new Float(snpLrForArray[i]));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CGHUtil.arrayListToFloatArray(nonPseudoAutosomalLr_v);
	}

	/**
	 * Keeps the log ratios whose IsPseudoautosomal flag is an Integer equal to 0, always reading
	 * the flags with doubly-cut option 1. Only Integer elements are tested, so any other element
	 * type is skipped and never matched. Exceptions are printed and leave a partial or empty
	 * result.
	 */
	private float[] getPseudoAutosomalLogRatio(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, String chromosome,
			Hashtable snpPerChrMap) {
		ArrayList pseudoAutosomalLr_v = new ArrayList();
		try {
			float[] snpLrForArray = getSnpLRForArray(((IMicroArrayWrapper) array)
					.getSnpArray(), snpDesign, gR, chromosome, snpPerChrMap);
			Object pseudoAutosomalLrList = ((DesignWrapper) array
					.getDesign()).getDataWithDoublyCutOptions(
					"IsPseudoautosomal", chromosome, gR, 1);
			ArrayList tmpArrlist = new ArrayList();

			if (pseudoAutosomalLrList instanceof ArrayList) {
				tmpArrlist = (ArrayList) pseudoAutosomalLrList;
			} else if (pseudoAutosomalLrList instanceof float[]) {
				tmpArrlist = CGHUtil
						.floatArrayToArrayList((float[]) pseudoAutosomalLrList);
			} else if (pseudoAutosomalLrList instanceof double[]) {
				tmpArrlist = CGHUtil
						.doubleArrayToArrayList((double[]) pseudoAutosomalLrList);
			}
			for (int i = 0; i < tmpArrlist.size(); i++) {
				Object pseudoFlag = tmpArrlist.get(i);
				if (pseudoFlag instanceof Integer) {
					Integer val = (Integer) pseudoFlag;
					if (val.intValue() == 0) {
						pseudoAutosomalLr_v.add(new Float(snpLrForArray[i]));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return CGHUtil.arrayListToFloatArray(pseudoAutosomalLr_v);
	}

	/**
	 * Builds one log ratio per unique SNP ID over the autosomes. It keeps probes whose
	 * IS_DOUBLY_CUT flag is "0" (ignoring case), drops NaNs along with their IDs, and merges
	 * duplicate IDs in first-seen order. A null flag list returns null. Only CGHException and
	 * IncompleteImportException are caught; either returns null. On success the unique IDs replace
	 * snpIDsRemNanAvg.
	 */
	private float[] getSnpLRForArray(IMicroArray array, SNPDesign snpDesign,
			GenotypeReference gR) {
		float[] logratios = null;
		ArrayList doublyCutIndexList = new ArrayList();
		ArrayList export_id_H = new ArrayList();

		float[] resultantLrefArray_tobe_returned = null;

		try {
			if (array != null) {
				String[] chromosome_list = CGHUtil
						.get_Autosomal_NonAutosomal_Chromosomes(snpDesign, true);
				export_id_H = snpDesign.getData("GeneName",
						chromosome_list, true);

				doublyCutIndexList = gR.getData("IS_DOUBLY_CUT", export_id_H);

				if (doublyCutIndexList == null) {
					return null;
				}

				// The loop below uses the flag index directly on these log ratios, so both must
				// follow the order of the GeneName list.
				logratios = array.getLogRatios(chromosome_list);

				ArrayList newLogRatioList = new ArrayList();
				ArrayList newExport_id_H = new ArrayList();

				// Find the data from the logRatio List for the
				// region that is not doubly cut and also keep the
				// corresponding id's in another array.
				for (int doublyCutIndex = 0; doublyCutIndex < doublyCutIndexList
						.size(); doublyCutIndex++) {

					String logRatioValue_s1 = ((String) doublyCutIndexList
							.get(doublyCutIndex));
					if ((logRatioValue_s1 != null)
							&& (logRatioValue_s1.equalsIgnoreCase("0"))) {
						newLogRatioList.add(new Float(
								logratios[doublyCutIndex]));
						newExport_id_H.add(export_id_H.get(doublyCutIndex));
					}
				}

				NaNRemoveRefill nanRem = new NaNRemoveRefill();
				logratios = CGHUtil.arrayListToFloatArray(newLogRatioList);

				ArrayList nanPositions = nanRem.obtainNaNPositions(logratios);
				logratios = nanRem.removeNaNPositions(logratios, nanPositions,
						false, null);

				export_id_H = nanRem.removeNaNPositions(newExport_id_H,
						nanPositions);

				// Average the log ratios of probes sharing the same id.
				LinkedHashSet set = new LinkedHashSet();
				HashMap map = new HashMap();
				for (int count1 = 0; count1 < export_id_H.size(); count1++) {
					String exportId = (String) export_id_H.get(count1);
					set.add(exportId);
					if (map.containsKey(exportId)) {
						float value = ((Float) map.get(exportId)).floatValue();
						// Duplicates are merged by a running pairwise average, not a true mean:
						// values 1, 2 and 4 for one ID give (1+2)/2 = 1.5, then (1.5+4)/2 = 2.75,
						// where the mean would be 2.33.
						value = (value + logratios[count1]) / (float) 2;
						map.put(exportId, Float.valueOf(value));
					} else {
						map.put(exportId, Float.valueOf(logratios[count1]));
					}
				}

				float[] uniqueLRPerProbe = new float[set.size()];
				ArrayList uniqueIds = new ArrayList();
				int iCount = 0;
				for (Iterator iterBack = set.iterator(); iterBack.hasNext();) {
					String exportId = (String) iterBack.next();
					uniqueIds.add(exportId);
					uniqueLRPerProbe[iCount] = ((Float) map.get(exportId))
							.floatValue();
					iCount++;
				}
				snpIDsRemNanAvg = uniqueIds;
				resultantLrefArray_tobe_returned = uniqueLRPerProbe;
			}

		} catch (CGHException cgh) {
			objLogger.error(cgh);
		} catch (IncompleteImportException ine) {
			objLogger.error(new CGHException(
					1000, ine));
		}

		return resultantLrefArray_tobe_returned;
	}

	/**
	 * Concatenates the per-chromosome results of the five-argument getSnpLRForArray over every
	 * design chromosome. The matching IDs come from snpPerChrMap, which that call fills when
	 * needed, and they replace snpIDsRemNanAvg. Any exception, including a null result for a
	 * chromosome, is logged and gives null.
	 */
	private float[] getSnpLRForArraySexCorrected(IMicroArray array,
			SNPDesign snpDesign, boolean only_nonXY_chromosomes, GenotypeReference gR, Hashtable snpPerChrMap){
		float[] logratios = null;
		float[] resultantLrefArray_tobe_returned = null;
		ArrayList snpIdArray = new ArrayList();
		try {
			if (array != null) {
				String[] chromosome_list = snpDesign.getChrNames();
				List logRatioAll = new ArrayList();

				for (String chromosome : chromosome_list) {
					logratios = getSnpLRForArray(
							array, snpDesign, gR,
							chromosome, snpPerChrMap);
					for (int k = 0; k < logratios.length; k++) {
						logRatioAll.add(new Float(logratios[k]));
					}
					snpIdArray.addAll((List)snpPerChrMap.get(chromosome));
				}

				snpIDsRemNanAvg = snpIdArray;
				resultantLrefArray_tobe_returned = CGHUtil.arrayListToFloatArray(logRatioAll);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
		}

		return resultantLrefArray_tobe_returned;
	}


	/**
	 * Single-chromosome form of the three-argument version. Log ratios come from
	 * getLogRatios(chromosome, true, true), and the unique ID list is stored in snpPerChrMapPARAM.
	 * Filtering, NaN removal and duplicate averaging follow the same steps.
	 */
	private float[] getSnpLRForArray(IMicroArray array, SNPDesign snpDesign,
			GenotypeReference gR, String chromosome, Hashtable snpPerChrMapPARAM) {
		float[] logratios = null;
		ArrayList doublyCutIndexList = new ArrayList();
		ArrayList export_id_H = new ArrayList();
		float[] resultantLrefArray_tobe_returned = null;

		try {
			if (array != null) {

				String[] chromosome_list_in_here = new String[1];
				chromosome_list_in_here[0] = chromosome;

				export_id_H = snpDesign.getData("GeneName",
						chromosome_list_in_here, true);

				doublyCutIndexList = gR.getData("IS_DOUBLY_CUT", export_id_H);

				if (doublyCutIndexList == null) {
					return null;
				}

				float[][] logratiosPerChr = new float[chromosome_list_in_here.length][];
				for (int chromosome_count = 0; chromosome_count < chromosome_list_in_here.length; chromosome_count++) {
					logratiosPerChr[chromosome_count] = array.getLogRatios(chromosome, true, true);
				}

				logratios = CGHUtil.merge2DTo1D(logratiosPerChr);

				// Find the data from the logRatio List for the
				// region that is not doubly cut and also keep the
				// corresponding id's in another array.
				ArrayList newLogRatioList = new ArrayList();
				ArrayList newExport_id_H = new ArrayList();

				for (int doublyCutIndex = 0; doublyCutIndex < doublyCutIndexList
						.size(); doublyCutIndex++) {
					String logRatioValue_s1 = ((String) doublyCutIndexList
							.get(doublyCutIndex));
					if ((logRatioValue_s1 != null)
							&& (logRatioValue_s1.equalsIgnoreCase("0"))) {
						newLogRatioList.add(new Float(
								logratios[doublyCutIndex]));
						newExport_id_H.add(export_id_H.get(doublyCutIndex));
					}
				}

				NaNRemoveRefill nanRem = new NaNRemoveRefill();
				logratios = CGHUtil.arrayListToFloatArray(newLogRatioList);

				// ! remove NaN values
				ArrayList nanPositions = nanRem.obtainNaNPositions(logratios);
				logratios = nanRem.removeNaNPositions(logratios, nanPositions,
						false, null);

				export_id_H = nanRem.removeNaNPositions(newExport_id_H,
						nanPositions);

				// Average the log ratios of probes sharing the same id.
				LinkedHashSet set = new LinkedHashSet();
				HashMap map = new HashMap();
				for (int count1 = 0; count1 < export_id_H.size(); count1++) {
					String exportId = (String) export_id_H.get(count1);
					set.add(exportId);
					if (map.containsKey(exportId)) {
						float value = ((Float) map.get(exportId)).floatValue();
						value = (value + logratios[count1]) / (float) 2;
						map.put(exportId, Float.valueOf(value));
					} else {
						map.put(exportId, Float.valueOf(logratios[count1]));
					}
				}

				float[] uniqueLRPerProbe = new float[set.size()];
				ArrayList uniqueIds = new ArrayList();
				int iCount = 0;
				for (Iterator iterBack = set.iterator(); iterBack.hasNext();) {
					String exportId = (String) iterBack.next();
					uniqueIds.add(exportId);
					uniqueLRPerProbe[iCount] = ((Float) map.get(exportId))
							.floatValue();
					iCount++;
				}
				// The map entry is replaced only when it is absent, null, empty or of a different
				// size than the new unique ID list; an entry of the same size is kept as it is.
				if((!snpPerChrMapPARAM.containsKey(chromosome)) || snpPerChrMapPARAM.get(chromosome) == null || ((ArrayList)snpPerChrMapPARAM.get(chromosome)).isEmpty()
						|| ((ArrayList)snpPerChrMapPARAM.get(chromosome)).size() != uniqueIds.size()){
					snpPerChrMapPARAM.put(chromosome,uniqueIds);	
				}
				resultantLrefArray_tobe_returned = uniqueLRPerProbe;
			}

		} catch (CGHException cgh) {
			objLogger.error(cgh);
		} catch (IncompleteImportException ine) {
			objLogger.error(new CGHException(
					1000, ine));
		}

		return resultantLrefArray_tobe_returned;
	}

	/**
	 * Keeps the probes whose IS_DOUBLY_CUT flag is null or "1" and returns only the averaged
	 * values; the IDs are not passed out. A null flag list returns null, and the two caught
	 * exception types also give null.
	 */
	private float[] getSnpLRForArray_FOR_DOUBLY_CUT(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, String chromosome){
		float[] logratios = null;
		ArrayList doublyCutIndexList = new ArrayList();
		ArrayList export_id_H = new ArrayList();
		float[] resultantLrefArray_tobe_returned = null;

		try {
			if (array != null) {

				String[] chromosome_list_in_here = new String[1];
				chromosome_list_in_here[0] = chromosome;

				export_id_H = snpDesign.getData("GeneName",
						chromosome_list_in_here, true);

				doublyCutIndexList = gR.getData("IS_DOUBLY_CUT", export_id_H);

				if (doublyCutIndexList == null) {
					return null;
				}

				logratios = array.getLogRatios(chromosome_list_in_here);

				ArrayList newLogRatioList = new ArrayList();
				ArrayList newExport_id_H = new ArrayList();

				for (int doublyCutIndex = 0; doublyCutIndex < doublyCutIndexList
						.size(); doublyCutIndex++) {
					String logRatioValue_s1 = ((String) doublyCutIndexList
							.get(doublyCutIndex));
					if ((logRatioValue_s1 == null)
							|| (logRatioValue_s1.equalsIgnoreCase("1"))) {
						newLogRatioList.add(new Float(
								logratios[doublyCutIndex]));
						newExport_id_H.add(export_id_H.get(doublyCutIndex));
					}
				}

				// NaN log ratios are not removed here, so a NaN taking part in an average makes
				// that ID's value NaN.
				export_id_H = newExport_id_H;

				// ! dont remove NaN values
				LinkedHashSet set = new LinkedHashSet();
				HashMap map = new HashMap();
				for (int count1 = 0; count1 < export_id_H.size(); count1++) {
					String exportId = (String) export_id_H.get(count1);
					set.add(exportId);
					if (map.containsKey(exportId)) {
						float value = ((Float) map.get(exportId)).floatValue();
						value = (value + logratios[count1]) / (float) 2;
						map.put(exportId, Float.valueOf(value));
					} else {
						map.put(exportId, Float.valueOf(logratios[count1]));
					}
				}

				float[] uniqueLRPerProbe = new float[set.size()];
				ArrayList uniqueIds = new ArrayList();
				int iCount = 0;
				for (Iterator iterBack = set.iterator(); iterBack.hasNext();) {
					String exportId = (String) iterBack.next();
					uniqueIds.add(exportId);
					uniqueLRPerProbe[iCount] = ((Float) map.get(exportId))
							.floatValue();
					iCount++;
				}
				resultantLrefArray_tobe_returned = uniqueLRPerProbe;
			}

		} catch (CGHException cgh) {
			objLogger.error(cgh);
		} catch (IncompleteImportException ine) {
			objLogger.error(new CGHException(
					1000, ine));
		}

		return resultantLrefArray_tobe_returned;
	}


	/**
	 * Concatenates the option 1 LogRatio data of each design chromosome in getChrNames order.
	 * getSNPIDsAllChr reads the IDs in the same order, which keeps the two arrays aligned in
	 * processStep. Any exception is logged and null is returned.
	 */
	public float[] getSNPLogRatiosAllChr(IMicroArray microArray,
			SNPDesign snpDesign, GenotypeReference gR) {
			float[] logratios = null;
			try {
				if (microArray != null) {
					String[] chrNames = snpDesign.getChrNames();
					float[][] logList = new float[chrNames.length][];
					
					for(int i=0; i<chrNames.length; i++){
						ArrayList logValues = ((MicroArrayWrapper)microArray).getDataWithDoublyCutOptions("LogRatio", chrNames[i],gR, 1);
						logList[i] = new float[logValues.size()];
						logList[i] = CGHUtil.arrayListToFloatArray(logValues);
					}
					logratios = CGHUtil.merge2DTo1D(logList);
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
			return logratios;
		}

	/**
	 * Assigns copy numbers to the pseudo-autosomal part of one sex chromosome and stores them as
	 * the pseudo-autosome CN and value arrays. Example: a chromosome with 4 probes gets CN [NaN,
	 * NaN, NaN, NaN], values [0, 0, 0, 0] and a maximum of 2 without any assignment. Otherwise
	 * only probes whose IsPseudoautosomal flag is the Integer 0 take part. Exceptions are logged
	 * and snpResult is returned as it is.
	 */
	public SNPResult assignPseudoAustosomalLR(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, ASCNAssigner cnAssigner,
			SNPResult snpResult, String chromosome,
			float[] zeroAccCN) {
		float[][] cnDotProductOflogRatio = null;
		ArrayList tmpArrlist = new ArrayList();
		if (array != null) {
			try {
				float[] pseudoAutosomalLR = CGHUtil
						.arrayListToFloatArray(((MicroArrayWrapper) array)
								.getDataWithDoublyCutOptions("LogRatio", chromosome, gR,1));

				Object pseudoAutosomalLrList = ((DesignWrapper) array
						.getDesign()).getDataWithDoublyCutOptions(
								"IsPseudoautosomal", chromosome, gR,
								1);

				if (pseudoAutosomalLrList instanceof ArrayList) {
					tmpArrlist = (ArrayList) pseudoAutosomalLrList;
				} else if (pseudoAutosomalLrList instanceof float[]) {
					tmpArrlist = CGHUtil
							.floatArrayToArrayList((float[]) pseudoAutosomalLrList);
				} else if (pseudoAutosomalLrList instanceof double[]) {
					tmpArrlist = CGHUtil
							.doubleArrayToArrayList((double[]) pseudoAutosomalLrList);
				}

				ArrayList pseudoAutosomalLrList_v = tmpArrlist;

				ArrayList geneNameList = ((IDesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions(
						"GeneName", chromosome, gR,
						1);
				// The peak value is the maximum of this chromosome's absolute copy numbers as read
				// through the autosome getter.
				float peak_one_for_male_gender_chr = FinderUtils
						.max(snpResult.get_AbsCN_Autosomes(chromosome));
				ArrayList startPosList = ((DesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions("Start",
						chromosome, gR, 1);

				int[] nUncutCN;
				cnDotProductOflogRatio = new float[3][pseudoAutosomalLR.length];
				if (pseudoAutosomalLR.length <= 5) {
					for (int index = 0; index < pseudoAutosomalLR.length; index++) {
						cnDotProductOflogRatio[0][index] = Float.NaN;
						cnDotProductOflogRatio[1][index] = 0f;
					}
					mapMaxCNVal.put(chromosome, 2f);
				} else {

					ArrayList cutAllelList = gR.getData("CUT_ALLELE",
							geneNameList);
					ArrayList genotypeList = gR.getData("GENOTYPE",
							geneNameList);

					String[] refGeneName = CGHUtil
							.arrayListToStringArray(geneNameList);
					String[] cutAllele = CGHUtil
							.arrayListToStringArray(cutAllelList);
					String[] genoType = CGHUtil
							.arrayListToStringArray(genotypeList);

					// Uncut counts are computed over every option 1 probe of the chromosome,
					// before the flag filter, so index count_psean picks the same probe in the log
					// ratios, uncut counts and start positions.
					nUncutCN = cnAssigner.nUncut(refGeneName.length, genoType,
							cutAllele);

					ArrayList filteredData = new ArrayList();
					ArrayList filteredNuncuts = new ArrayList();
					ArrayList filteredPositions = new ArrayList();

					// Keep only the entries whose pseudo-autosomal flag is 0
					for (int count_psean = 0; count_psean < pseudoAutosomalLrList_v
							.size(); count_psean++) {

						Object isPseudoAutosomalValue = pseudoAutosomalLrList_v
								.get(count_psean);

						if (isPseudoAutosomalValue instanceof Integer) {
							Integer isPseudoAutosomalValueInt = (Integer) isPseudoAutosomalValue;
							if (isPseudoAutosomalValueInt.intValue() == 0) {
								filteredData
								.add(new Float(pseudoAutosomalLR[count_psean]));
								filteredNuncuts
								.add(new Integer(nUncutCN[count_psean]));
								filteredPositions.add(startPosList
										.get(count_psean));
							}
						}
					}

					float[] refOriginalLR = CGHUtil
					.arrayListToFloatArray(filteredData);
					int[] nUncutCopy = CGHUtil
							.arrayListToIntArray(filteredNuncuts);

					// Remove the NaN log ratios together with the matching
					// positions and uncut counts; the results are refilled
					// at the NaN positions afterwards.
					NaNRemoveRefill nanRemoveRefill = new NaNRemoveRefill();
					// The same NaN positions are removed from the filtered log ratios, positions
					// and uncut counts so all three stay aligned for AssignCNforAutosomes.
					ArrayList nanPositions = nanRemoveRefill
					.obtainNaNPositions(refOriginalLR);
					refOriginalLR = nanRemoveRefill.removeNaNPositions(refOriginalLR,
							nanPositions, false, null);
					ArrayList filteredPositionsNaN = nanRemoveRefill.removeNaNPositions(
							new ArrayList(filteredPositions), nanPositions);
					nUncutCopy = nanRemoveRefill
					.removeNaNPositions(nUncutCopy, nanPositions);
					nanRemoveRefill.removeNaNPositions(
							pseudoAutosomalLrList_v, nanPositions);

					if (filteredPositionsNaN.size() != refOriginalLR.length) {
						System.out.println(" wrong positions");
					}
					float[][] resultMatrix = cnAssigner.AssignCNforAutosomes(refOriginalLR,
							zeroAccCN, nUncutCopy, peak_one_for_male_gender_chr,
							snpResult, chromosome, filteredPositionsNaN);
					// The expectation is passed the filtered, NaN-free log ratios that the result
					// matrix was built from. Only rows 0 and 1 are refilled
					// at the NaN positions, and those positions refer to the filtered list.
					cnDotProductOflogRatio = SNPUtil.findExpectationValue_poly(
							refOriginalLR, resultMatrix,
							resultMatrix[0].length - 2);
					// Only rows 0 and 1 are refilled, so they regain the filtered list's length.
					// Row 2 stays NaN-free, and its first element becomes the chromosome's
					// maximum.
					cnDotProductOflogRatio[0] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[0], nanPositions, null);
					cnDotProductOflogRatio[1] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[1], nanPositions, null);

					if (startPosList.size() != cnDotProductOflogRatio[0].length) {
						System.out
						.println(" wrong positions after NaN refill for  "
								+ chromosome);
					}

					mapMaxCNVal.put(chromosome, cnDotProductOflogRatio[2][0]);
				}

				snpResult.set_ASCN_CN_Pseudo_Autosomes(
						cnDotProductOflogRatio[0], chromosome);
				snpResult.set_ASCN_VALUE_Pseudo_Autosomes(
						cnDotProductOflogRatio[1], chromosome);

			} catch (Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return snpResult;
	}

	/**
	 * Assigns copy numbers to one chromosome's non-doubly-cut SNPs and stores them as the autosome
	 * CN and value arrays. With five or fewer probes, copy numbers are NaN, values 0 and the
	 * maximum 2. Otherwise NaNs are dropped, uncut counts come from the remaining IDs, and the
	 * expectation's rows 0 and 1 are refilled to the full probe count. Row 2, column 0 goes to
	 * mapMaxCNVal. Exceptions are logged and snpResult is returned as it is.
	 */
	public SNPResult assignNonDoublyCutLR(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, ASCNAssigner cnAssigner,
			SNPResult snpResult, String chromosome, float[] zeroAccCN) {
		float[][] cnDotProductOflogRatio = null;
		if (array != null) {
			try {
				float[] tmpLR = CGHUtil
				.arrayListToFloatArray(((MicroArrayWrapper) array)
						.getDataWithDoublyCutOptions("LogRatio", chromosome, gR,
								1));
				ArrayList tmpId = ((IDesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions("GeneName",
						chromosome, gR, 1);

				float peak_one_for_male_gender_chr = FinderUtils
				.max(snpResult.get_AbsCN_Autosomes(chromosome));
				ArrayList startPosList = ((DesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions("Start",
						chromosome, gR, 1);

				cnDotProductOflogRatio = new float[3][tmpLR.length];

				// When DEBUG_INFO.WRITE is set, the chromosome's IDs and log ratios are written to
				// a per-chromosome file before any NaN removal.
				if (SNPConfig.getProperty("DEBUG_INFO.WRITE", false)) {
					String separator_ = "\t";
					String strFilePath = "C:\\Temp\\";
					String strFileName = strFilePath + "snplr_"+chromosome+".txt";
					FileWriter fstream = new FileWriter(strFileName);
					for (int m = 0; m < tmpId.size(); m++) {
						String gname = (String)tmpId.get(m);
						fstream.write(gname + separator_ + tmpLR[m] + separator_ + m
								+ "\n");
					}

					fstream.close();
				}
				
				if (tmpLR.length <= 5) {
					for (int index = 0; index < tmpLR.length; index++) {
						cnDotProductOflogRatio[0][index] = Float.NaN;
						cnDotProductOflogRatio[1][index] = 0f;
					}
					mapMaxCNVal.put(chromosome, 2f);

				} else {

					NaNRemoveRefill nanRemoveRefill = new NaNRemoveRefill();
					ArrayList nanPositions = nanRemoveRefill.obtainNaNPositions(tmpLR);
					tmpLR = nanRemoveRefill.removeNaNPositions(tmpLR, nanPositions, false, null);

					// IDs and start positions are copied before NaN removal so the lists returned
					// by the design stay unchanged; positions are shifted in the copies only.
					ArrayList cpy_tmpId = new ArrayList(tmpId); // this is a
					// shallow clone
					ArrayList cpy_startPosList = new ArrayList(startPosList);

					// remove NaN
					cpy_tmpId = nanRemoveRefill.removeNaNPositions(cpy_tmpId, nanPositions);
					cpy_startPosList = nanRemoveRefill.removeNaNPositions(cpy_startPosList,
							nanPositions);

					if (cpy_startPosList.size() != tmpLR.length) {
						System.out.println(" wrong positions");
					}

					// Cut alleles and genotypes are looked up by the NaN-free IDs, so the uncut
					// counts match tmpLR position by position.
					ArrayList cutAllelList = gR.getData("CUT_ALLELE", cpy_tmpId);
					ArrayList genotypeList = gR.getData("GENOTYPE", cpy_tmpId);
					String[] refGeneName = CGHUtil
					.arrayListToStringArray(cpy_tmpId);
					String[] cutAllele = CGHUtil
					.arrayListToStringArray(cutAllelList);
					String[] genoType = CGHUtil
					.arrayListToStringArray(genotypeList);

					int[] nUncutCN = cnAssigner.nUncut(refGeneName.length,
							genoType, cutAllele);

					float[][] chromosomeCopyNumber = cnAssigner
					.AssignCNforAutosomes(tmpLR, zeroAccCN, nUncutCN,
							peak_one_for_male_gender_chr, snpResult,
							chromosome, cpy_startPosList);

					// The last argument is the matrix width minus 2; a 7-column result gives 5.
					cnDotProductOflogRatio = SNPUtil.findExpectationValue_poly(
							tmpLR, chromosomeCopyNumber,
							chromosomeCopyNumber[0].length - 2);

					cnDotProductOflogRatio[0] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[0], nanPositions, null);
					cnDotProductOflogRatio[1] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[1], nanPositions, null);

					if (startPosList.size() != cnDotProductOflogRatio[0].length) {
						System.out.println(" wrong positions after NaN refill for  "
								+ chromosome);
					}

					mapMaxCNVal.put(chromosome, cnDotProductOflogRatio[2][0]);
				}

				snpResult.set_ASCN_CN_Autosomomes(cnDotProductOflogRatio[0],
						chromosome);
				snpResult.set_ASCN_VALUE_Autosomomes(cnDotProductOflogRatio[1],
						chromosome);

			} catch (Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return snpResult;
	}

	/**
	 * Sex-chromosome form of assignNonDoublyCutLR. It uses AssignCNforSexChromosome and a peak
	 * value from the sex-chromosome absolute copy numbers, and stores the sex-chromosome CN and
	 * value arrays. When DUMP_DATA is set, each ID's log ratio is added to the DebugDump singleton
	 * before NaN removal.
	 */
	public SNPResult assignNonAutosomeLR(IMicroArray array,
			SNPDesign snpDesign, GenotypeReference gR, ASCNAssigner cnAssigner,
			SNPResult snpResult, String chromosome, float[] zeroAccCN) {
		boolean dumpData = SNPConfig.getProperty("DUMP_DATA", false);
		float[][] cnDotProductOflogRatio = null;
		if (array != null) {
			try {
				float[] tmpLR = CGHUtil
				.arrayListToFloatArray(((MicroArrayWrapper) array)
						.getDataWithDoublyCutOptions("LogRatio", chromosome,
								gR, 1));
				ArrayList tmpId = ((IDesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions("GeneName",
						chromosome, gR, 1);

				float peak_one = FinderUtils
				.max(snpResult.get_AbsCN_Sex_Chromosomes(chromosome));
				ArrayList startPosList = ((DesignWrapper) array.getDesign())
				.getDataWithDoublyCutOptions("Start",
						chromosome, gR, 1);

				cnDotProductOflogRatio = new float[3][tmpLR.length];

				if(dumpData){
					DebugDump dump = DebugDump.getInstance();					
					for (int m = 0; m < tmpId.size(); m++) {
						String gname = (String)tmpId.get(m);
						dump.add(gname, DebugDump.LR,tmpLR[m]);
					}
				}
				 

				// Five or fewer probes get NaN copy numbers, zero values and a maximum of 2,
				// without calling the assigner.
				if (tmpLR.length <= 5) {
					for (int index = 0; index < tmpLR.length; index++) {
						cnDotProductOflogRatio[0][index] = Float.NaN;
						cnDotProductOflogRatio[1][index] = 0f;
					}
					mapMaxCNVal.put(chromosome, 2f);
				} else {
					NaNRemoveRefill nanRemoveRefill = new NaNRemoveRefill();
					ArrayList nanPositions = nanRemoveRefill.obtainNaNPositions(tmpLR);
					tmpLR = nanRemoveRefill.removeNaNPositions(tmpLR, nanPositions, false, null);

					ArrayList cpy_tmpId = new ArrayList(tmpId); // this is a shallow clone
					ArrayList cpy_startPosList = new ArrayList(startPosList);

					// remove NaN
					cpy_tmpId = nanRemoveRefill.removeNaNPositions(cpy_tmpId, nanPositions);
					cpy_startPosList = nanRemoveRefill.removeNaNPositions(cpy_startPosList, nanPositions);

					if (cpy_startPosList.size() != tmpLR.length) {
						System.out.println(" wrong positions");
					}

					ArrayList cutAlleleList = gR.getData("CUT_ALLELE",
							cpy_tmpId);
					ArrayList genotypeList = gR.getData("GENOTYPE",
							cpy_tmpId);

					String[] refGeneName = CGHUtil
					.arrayListToStringArray(cpy_tmpId);
					String[] cutAllele = CGHUtil
					.arrayListToStringArray(cutAlleleList);
					String[] genoType = CGHUtil
					.arrayListToStringArray(genotypeList);

					int[] nUncutCN = cnAssigner.nUncut(refGeneName.length,
							genoType, cutAllele);

					float[][] resultMatrix = cnAssigner.AssignCNforSexChromosome(tmpLR,
							zeroAccCN, nUncutCN, peak_one, snpResult,
							chromosome, cpy_startPosList);
					cnDotProductOflogRatio = SNPUtil.findExpectationValue_poly(
							tmpLR, resultMatrix, resultMatrix[0].length - 2);
					cnDotProductOflogRatio[0] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[0], nanPositions, null);
					cnDotProductOflogRatio[1] = nanRemoveRefill.refillNaNAtPositions(
							cnDotProductOflogRatio[1], nanPositions, null);

					if (startPosList.size() != cnDotProductOflogRatio[0].length) {
						System.out.println(" wrong positions after NaN refill for  "
								+ chromosome);
					}

					mapMaxCNVal.put(chromosome, cnDotProductOflogRatio[2][0]);
				}
				snpResult.set_ASCN_CN_Sex_Chromosomes(
						cnDotProductOflogRatio[0], chromosome);
				snpResult.set_ASCN_VALUE_Sex_Chromosomes(
						cnDotProductOflogRatio[1], chromosome);

			} catch (Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return snpResult;
	}

	/**
	 * Concatenates the option 1 GeneName data of each design chromosome in getChrNames order,
	 * matching the order of getSNPLogRatiosAllChr. Any exception is logged and null is returned.
	 */
	public String[] getSNPIDsAllChr(IMicroArray microArray,
			SNPDesign snpDesign, GenotypeReference gR) {
			String[] snpIds = null;
			try{
				if(microArray != null){
					String[] chrNames = snpDesign.getChrNames();
					String[][] snpidsAllArrays = new String [chrNames.length][];
					for(int i=0; i<chrNames.length; i++){
						ArrayList snpIDsPerChr = ((IDesignWrapper)((MicroArrayWrapper)microArray).getDesign()).getDataWithDoublyCutOptions(
								"GeneName",chrNames[i], gR,1);
						snpidsAllArrays[i] = new String[snpIDsPerChr.size()];
						snpidsAllArrays[i] = CGHUtil.arrayListToStringArray(snpIDsPerChr);
					}
					snpIds = CGHUtil.merge2DTo1D(snpidsAllArrays);
				}

			} catch (Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
			return snpIds;
	}

}
