/*
 * Assigns per-SNP copy numbers and copy values to each wrapper microarray whose SNP analysis has
 * been calculated, using the copy-number intervals already stored in its SNPResult. processStep
 * drives the work and resets the per-array fields at the start of each array.
 * getSNPLogRatiosAllChr and getSNPIDsAllChr then walk the design's chromosomes in one fixed order,
 * calling diploidonChr and diploidIdChr to fill shared index maps, diploid flags and positions
 * that later code slices by that same order. A SNPCNAssigner is either fitted on the diploid SNPs
 * or given stored virtual-diploid Gaussians. It assigns diploid, male sex-chromosome and
 * non-diploid SNPs, and the results are merged with doubly-cut probe data per chromosome and
 * written back with QC metrics. When the optional ploidy check finds ploidy above two, peaks are
 * shifted, results are flushed and workspace flags ask the workflow to rerun from diploid
 * centralization.
 */
package com.telvizo.snp.ascn.workflow.step;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.snp.ascn.SNPCNAssigner;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.copynumber.reassign.ManuallyReAssignPeaksStep;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Step defines CopyNumber normalization for SNPs
 */
public class SNPCNStep  implements Step   {

	private static Logger objLogger = Logger.getLogger(SNPCNStep.class.getName());
	private static final long serialVersionUID = 5536842868946093843L;
	/**
	 * Assigner read from the array's SNPResult at the start of each pass; diploidonChr and
	 * diploidIdChr read its male-sample flag, so it must be set before getSNPLogRatiosAllChr runs.
	 */
	private IAssigner cnAssigner = null;
	private ArrayList<String> snpIDsRemNanAvg = null;
	/**
	 * Per chromosome, the largest copy number in that chromosome's slice of expectation values;
	 * handed to the SNPResult for plot scaling.
	 */
	private LinkedHashMap <String, Float> mapMaxCNVal = new LinkedHashMap <String, Float>();
	/**
	 * Number of log ratios per chromosome, kept in the design's chromosome order. processStep
	 * walks its keys in that order to cut the merged per-SNP arrays back into chromosome slices,
	 * so the order must match the merge in getSNPLogRatiosAllChr.
	 */
	private LinkedHashMap <String, Integer>  chr_snplr_size = new LinkedHashMap <String, Integer>();
	/**
	 * Number of SNP IDs per chromosome, filled by getSNPIDsAllChr in the same chromosome order.
	 */
	private LinkedHashMap <String, Integer>  chr_snpid_size = new LinkedHashMap <String, Integer>();
	
	/**
	 * For each copy-number interval, the merged-array indices of those of its SNPs whose rounded
	 * interval copy number differs from the value expected for that chromosome and sex
	 * combination; filled by diploidonChr and passed to the non-diploid Assign call.
	 */
	private LinkedHashMap <Interval, List<Integer>>  intv_snplr = new LinkedHashMap <Interval, List<Integer>>();
	/**
	 * For each interval, the IDs of every SNP that falls inside it, filled by diploidIdChr.
	 */
	private LinkedHashMap <Interval, List<String>>  intv_snpid = new LinkedHashMap <Interval, List<String>>();
	/**
	 * Distinct intervals that diploidIdChr judged non-diploid, leaving out those whose copy number
	 * is -1, 0 or NaN.
	 */
	private List<Interval> nonDipInterval = new ArrayList<Interval>();

	
	/**
	 * Start position of every SNP in merged order, including chromosomes without intervals, so its
	 * indices line up with isDipSNP; processStep picks the non-diploid SNPs' positions from it.
	 */
	private List<Integer> snpPositions = new ArrayList<Integer>() ; 
		
	
	/**
	 * Log ratios of the diploid SNPs, corrected by the refitted assigner and later passed to the
	 * first Assign call.
	 */
	private float diploidLR[] = null;
	private String diploidIds[] = null;
	/**
	 * One slot per SNP in merged order: 1 when diploidIdChr judged the SNP diploid, otherwise 0.
	 */
	private float isDipSNP[] = null;
	/**
	 * One slot per SNP: 1 for non-pseudoautosomal chrX/chrY SNPs of a male sample, otherwise 0;
	 * these SNPs go to AssignXY.
	 */
	private float MaleSex[] = null;
	/**
	 * Running merged index used by diploidIdChr; cleared by reset() and advanced once per SNP.
	 */
	private int dipCounter = 0; 
	/**
	 * Running merged index used by diploidonChr; set to zero at the start of getSNPLogRatiosAllChr
	 * rather than in reset().
	 */
	private int nonDipCounter = 0; 

	/**
	 * Pseudoautosomal bounds for chrX and chrY, as half-open position ranges tested against an
	 * interval's start; set by populate_PAR_Region and read by CheckPsuedoAutosmal.
	 */
	public int chrx_p_beg = 0;
	public int chrx_p_end = 0;
	public int chrx_q_beg = 0;
	public int chrx_q_end = 0;
	
	public int chry_p_beg = 0;
	public int chry_p_end = 0;
	public int chry_q_beg = 0;
	public int chry_q_end = 0;
	
	/**
	 * Constructor
	 */
	public SNPCNStep() {
	}

	/**
	 * Object-typed entry point; it does no work and always returns null.
	 */
	public Object processStep(Object o) throws CGHException {
		return null;
	}

	/**
	 * Runs the copy-number pass for each array in turn and returns the results object it was
	 * given, with the arrays' SNPResults updated in place. An exception for one array is logged,
	 * state is reset, and the loop moves on to the next array.
	 */
	public AbstractResults processStep(MicroArrayInfo[] arrayinfos,
			AbstractResults ares) throws CGHException {

		objLogger.debug("Starting SNPCNStep.processStep()");

		// Set when any array is detected as triploid or unbalanced tetraploid; read after the loop
		// to decide whether to set the restart flags.
		boolean isPipelineRestartRequired = false;

		// Collects one entry for each array that reaches the restart path or the normal path; it
		// is stored in the workspace only when a restart is required.
		ArrayList<PeakChangedInfo> peakChangeInfoList = new ArrayList<PeakChangedInfo>();


		if (arrayinfos != null && arrayinfos.length > 0) {
			float peak2Val = 0.0f;
			float slope = 0;

			WorkSpace ws = WorkSpace.getInstance(); 

			for (int i = 0; i < arrayinfos.length; i++) {
				// Reset the class variables before proceeding with a new array.
				this.reset();  
				// Read parameters
				float peakSeparation = 0.91f;
				try {
					float dlr =0.0f ;
					// Get the MicroArray object that has to be processed
					IMicroArray microArray = arrayinfos[i].getArray();

					// DLR standard deviation of the array, passed to calculate_TCN_Non_Autosomes;
					// it is read again further down before it goes into the QC metrics.
					dlr = microArray.getStats( WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
					System.out.println(" SNP Step +  " + microArray.getName());

					// The input microarray should be a IMicroArrayWrapper for this step
					if (!(microArray instanceof IMicroArrayWrapper)) {
						objLogger.warn("SNP Copy Number can't be run on normal array"
								+ microArray.getName());
						reset();
						continue;
					}
					String genotypeReferenceName = microArray.getGenotypeReferenceName();
					GenotypeReference genRef = ws.getGenotypeReferences().getGenotypeReference(genotypeReferenceName);
					if (genRef == null) {
						objLogger.error("GenotypeReference with name " 
								+ genotypeReferenceName + " was not found");
						reset();
						continue;
					}

					// The cast requires the design of a wrapper array to be a DesignWrapper.
					SNPDesign design = ((DesignWrapper) microArray.getDesign()).getSnpDesign();

					// Get SNPResult from AberrationResults in order to fill in new results
					// object associated with given array
					SNPResult snpResult = null;

					AberrationResult aberrationResult = (AberrationResult) ares.getResultById(microArray.getId());
					if (aberrationResult != null) {
						snpResult = aberrationResult.getSnpResult();
					}

					// Arrays whose original SNP analysis has not been calculated are skipped
					// before the result lookups are used.
					final boolean originalArraySNPCalculated = SNPUtil.calculateSNPAnalysis(microArray.getId());
					if(!originalArraySNPCalculated) {
						reset();
						continue;
					}				
					else if (aberrationResult != null) {
						if (snpResult != null) {										
							// Obtain cnAssigner from the Result Object
							cnAssigner = snpResult.getCNAssigner();// cnAssigner is a member object of this step
							IAssigner tempCnAssigner=null;	
							IAssigner xyAssigner=null;											
							if(cnAssigner != null){																						
								CombinedPeaks peaks = cnAssigner.getPeaks();
								peak2Val = cnAssigner.getPeak2correction();
								// The net log-ratio slope is read here, before any ploidy shift
								// below changes the assigner, and later supplies both the peaks'
								// best slope and the clone fraction.
								slope = cnAssigner.getNetLRSlope();
								GaussParams gaussParams[] = cnAssigner.getGaussians();
								float peaksCN[]  = new float[peaks.getCN().size()];
								for (int j=0; j < peaksCN.length; j++)
									peaksCN[j] = peaks.getCN().get(j).floatValue();

								// Pseudoautosomal ranges of the array's genome build, read by CheckPsuedoAutosmal
								populate_PAR_Region(microArray);

								// Identify diploid clones for re-centering
								float sLrValues[] = null;

								try{																					
									// Besides returning the merged log ratios, this fills
									// chr_snplr_size and intv_snplr; a failure is only printed,
									// leaving sLrValues null.
									sLrValues = getSNPLogRatiosAllChr(microArray,design, snpResult, genRef);										

								}catch(Throwable th){												
									th.printStackTrace();

								}

								// Both flag arrays are sized from the merged log-ratio count and
								// must exist before getSNPIDsAllChr, which writes one slot per SNP
								// into them.
								isDipSNP = new float[sLrValues.length];
								MaleSex = new float[sLrValues.length];

								// Walks the same chromosomes in the same order as the log-ratio
								// pass, so ID i and log ratio i refer to the same SNP; it also
								// fills isDipSNP, MaleSex, snpPositions, intv_snpid and
								// nonDipInterval.
								String snpIds[] = getSNPIDsAllChr(microArray,design, snpResult, genRef);		

								// Store only diploids' LR								
								List old_working= FinderUtils.findIndices(isDipSNP, (float)1, FinderUtils.CompareCondition.Equal);
								// Chromosome names in design order, the order the merged arrays
								// were built in; old_working, just above, holds the merged indices
								// of the SNPs flagged diploid.
								List old_sampleids = new ArrayList(chr_snplr_size.keySet());											
								// Store the information about logRatios of diploid SNPs into arrays
								NaNRemoveRefill nanRemover = new NaNRemoveRefill();
								SNPCNAssigner assigner = null;
								int maleXIndcies[] = null; 
								int uncut[] = null;
								boolean isMaleSample = cnAssigner.getMaleSample();

								// The diploid fit runs only when some SNPs are flagged diploid and
								// the stored assigner is not in virtual-diploid mode. If neither
								// this branch nor the virtual-diploid one below runs, assigner
								// stays null and the first call on it throws into the per-array
								// catch.
								if ((old_working.size() > 0) && (!((CNAssignerCancer)cnAssigner).isVirtualDiploid())) {
									diploidLR =CGHUtil.arrayListToFloatArray(FinderUtils.getValueAtIndices(
											sLrValues, old_working));
									diploidIds = FinderUtils.arrayListToStringArray(FinderUtils.getValueAtIndices(
											snpIds, old_working));
									//Removes the NaN logratios and stores them in List.												
									ArrayList NaNPositions = nanRemover.obtainNaNPositions(diploidLR);
									diploidLR = nanRemover.removeNaNPositions(diploidLR, NaNPositions, false, null);
									snpIDsRemNanAvg = nanRemover.removeNaNPositions(CGHUtil.stringArrayToArrayList(diploidIds), NaNPositions);
									ArrayList genotype = genRef.getData("GENOTYPE", snpIDsRemNanAvg);
									ArrayList cut_allele = genRef.getData("CUT_ALLELE", snpIDsRemNanAvg); 
									// Uncut allele counts come from the reference genotype and cut
									// allele, computed only for the non-NaN diploid IDs so that
									// they line up with the NaN-free log ratios given to Compute.
									int [] uncutFull = genRef.nUncut(genotype.size(), (String[])genotype.toArray(new String[0]), (String[])cut_allele.toArray(new String[0]));
									snpIDsRemNanAvg = null;															
									// A fresh assigner is built from the reference and sample sex
									// with the fixed peak separation, and peak2corr is zeroed
									// before Compute.
									assigner = new SNPCNAssigner(genRef.isGenderMale(),
											isMaleSample, peakSeparation, 2);
									assigner.setQCmetrics(snpResult.getQcMetrics());
									objLogger.debug("compute");
									assigner.peak2corr = 0.0f;
									assigner.Compute(diploidLR, uncutFull);		

									// Refill the NaN logRatios for future use
									uncut = nanRemover.refillNaNAtPositions(uncutFull, NaNPositions);
									// The uncut counts get the same NaN refill as the log ratios,
									// so both are again indexed by diploid SNP when correct
									// applies the reference offset that Compute left in
									// oldRefCorrection.
									diploidLR = nanRemover.refillNaNAtPositions(diploidLR, NaNPositions, null);
									//correct the snp Log Ratio data 												
									diploidLR = assigner.correct(diploidLR, uncut, assigner.oldRefCorrection);
								}

								// In virtual-diploid mode the stored virtual-diploid Gaussians
								// replace a fit; SetVirtualDiploid runs while peak2corr holds the
								// third Gaussian's mean, which is then zeroed.
								if (((CNAssignerCancer)cnAssigner).isVirtualDiploid()){
									assigner = new SNPCNAssigner(genRef.isGenderMale(),
											isMaleSample, peakSeparation, 0);
									GaussParams[] virtualDipGaussians = ((CNAssignerCancer)cnAssigner).getVirtualDiploid();
									assigner.setGaussians(virtualDipGaussians);
									assigner.peak2corr = virtualDipGaussians[2].getMean();
									assigner.SetVirtualDiploid();
									assigner.peak2corr = 0.0f;
								}


								// The ploidy check runs only when the workspace value under this
								// key is Boolean TRUE; an absent or false value skips it.
								Boolean isTriploidConsistantChecking = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
								boolean performConsistantChecking = false;
								if(isTriploidConsistantChecking != null && isTriploidConsistantChecking.equals(Boolean.TRUE)) {
									performConsistantChecking = true;
								}										

								// A ploidy above two restarts the pipeline with shifted peak copy numbers
								if(performConsistantChecking && assigner.getBestPloidy() > 2)
								{

									// With one peak a restart always follows. With several peaks
									// and the changed-peaks flag already set in the workspace, the
									// peaks are left as they are, no restart happens, and
									// processing continues on the normal path.
									boolean callManualStep = true;										
									// Single-peak case: each peak's copy number is raised by
									// bestPloidy - 2, and the stored assigner switches to
									// virtual-diploid mode with the new fit's Gaussians,
									// non-diploid fits and ploidy.
									if (cnAssigner != null && (cnAssigner.getPeaks().numPeaks() ==1)) {										
										GaussParams[] adGaussians = assigner.getGaussians();	
										CombinedPeaks oldPeaks = cnAssigner.getPeaks();					
										List oldIndicies = oldPeaks.getIndices();
										List oldHeights = oldPeaks.getHeights();							
										List oldWidth_peak = oldPeaks.getWidth();
										List oldBase = oldPeaks.getBase();								
										List oldCN = oldPeaks.getCN();							
										List newCN = new ArrayList();	
										for (int i1 = 0; i1 < oldPeaks.numPeaks(); ++i1) {
											float cnValue = ((Float)oldCN.get(i1)).floatValue()+ assigner.getBestPloidy() - 2;														
											newCN.add(new Float(cnValue));
										}											
										Peaks newPeaks = new Peaks(oldIndicies, oldHeights,oldBase, oldWidth_peak);	
										newPeaks.setCN(newCN);							
										oldPeaks.setPeaksInFlux(newPeaks, true);
										((CNAssignerCancer)cnAssigner).setPeaks(oldPeaks);
										((CNAssignerCancer)cnAssigner).setVirtualDipParams(adGaussians);
										((CNAssignerCancer)cnAssigner).setVirtualDiploid(true);
										((CNAssignerCancer)cnAssigner).setNonDipSnpFits(assigner.getNonDipSnpFit());
										((CNAssignerCancer)cnAssigner).setBestPloidy(assigner.getBestPloidy());

									}

									else {
										// Multi-peak case, which changes peaks only when the run
										// is not already one with changed peaks.
										Boolean bFlag = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_RUNNING_WITH_PEAKS_CHANGED);

										if(bFlag != null && bFlag){
											callManualStep = false;										
										}
										else
										{
											// Shifts each peak copy number in place by bestPloidy
											// - 2; for ploidy 4, peaks at CN 1, 2 and 3 become 3,
											// 4 and 5.
											CombinedPeaks oldPeaks = cnAssigner.getPeaks();
											List newCN = oldPeaks.getCN();

											int i1 = 0;
											float p = 0.0f;
											for (i1 = 0; i1 < newCN.size(); ++i1)
											{
												p = ((Float)newCN.get(i1)).floatValue() + assigner.getBestPloidy() - 2;
												newCN.set(i1, new Float(p));

											}

											oldPeaks.setCN(newCN);


											List noIndices = new ArrayList();
											float[] cnArray = new float[newCN.size()];
											for (i1 = 0; i1 < newCN.size(); ++i1){
												cnArray[i1] =((Float) newCN.get(i1)).floatValue();
												noIndices.add(new Integer(i1));

											}
											// do the ploidy peaks calculation
											List foundIndices =FinderUtils.findIndices(cnArray, ManuallyReAssignPeaksStep.getPloidyPeak(), FinderUtils.CompareCondition.Equal);
											int expectedDiploidPeakIndex = peaks.getIndexOfHighest();
											if ((foundIndices != null) && (!(foundIndices.isEmpty()))) {
												expectedDiploidPeakIndex = ((Integer)foundIndices.get(0)).intValue();
											}

											// The first element of the helper's result is the
											// slope, which becomes both the peaks' best slope and
											// the assigner's net slope.
											List slopeResult = ManuallyReAssignPeaksStep.determineSlopeForManualStep(Arrays.asList(cnAssigner.getGaussians()), oldPeaks, expectedDiploidPeakIndex, cnArray, noIndices);
											oldPeaks.setBestSlope(((Float)slopeResult.get(0)).floatValue());	

											((CNAssignerCancer)cnAssigner).setPeaks(oldPeaks);

											((CNAssignerCancer)cnAssigner).netLRslope = ((Float)slopeResult.get(0)).floatValue();

										}

									}


									// Restart path: old results are flushed, and a fresh SNPResult
									// carrying the modified assigner is attached to the aberration
									// result. A PeakChangedInfo records the change, and the loop
									// moves on without assigning copy numbers for this array.
									if(callManualStep){

										snpResult.flush();// clearing the old SNP results
										((ADTypeAberrationResult)aberrationResult).flush(); // clearing the Whole Genome result object

										AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition()    ;
										((ADTypeAberrationResult)aberrationResult).setAnalyzer(null, experimentalCondition);

										SNPResult snpresult2run = SNPUtil.createNewSNPResult(aberrationResult.getResultId() , microArray,microArray.getGenotypeReference());												
										aberrationResult.setSnpResult(snpresult2run);

										PeakChangedInfo peakChangedInfoForArray = new PeakChangedInfo(microArray.getId(),
												snpresult2run.getResultId(), true, true);

										// The last diploid-centralization correction, when one
										// exists, is kept with the change record.
										DiploidCentralizer diploidCentralizer = ((MicroArrayBase)microArray).getDiploidCentralizersList().getDiploidCentralizer((ExperimentalConditionCGH)aberrationResult.getExperimentalCondition());
										if (diploidCentralizer != null) {
											peakChangedInfoForArray.setLastCorrectionValue(diploidCentralizer.getCorrection());
										}

										peakChangeInfoList.add(peakChangedInfoForArray);	


										isPipelineRestartRequired = true;
										aberrationResult.isAberrationCalculated = false;

										String msgStr = "Detected a triploidy or an unbalanced tetraploidy sample: " + microArray.getName(); 
										objLogger.debug(msgStr);
										System.out.println(msgStr);

										// Only the single-peak case produces a diagnostic SNP plot
										// map before restarting.
										if (cnAssigner.getPeaks().numPeaks() == 1) {
											CGHUtil.setProgressMessage("<HTML><B>" + msgStr + "</B></HTML>" , 3);

											String tempSNPFolder = CGHUtil.getProperty("CGHDataDirectory")+"temp/";													
											String tempSNPDistrFile = (new StringBuilder()).append(tempSNPFolder).append("snpdistribution.txt").toString();

											HashMap map = assigner.Diagnose(tempSNPFolder, tempSNPDistrFile, microArray.getName());
											((CNAssignerCancer)cnAssigner).setSnpPlotMap(map);
										}

										SNPUtil.setNewAssignerInSNPResult(snpresult2run, cnAssigner);

										// Skips the rest of this array's processing; the restart
										// flags themselves are set after the loop.
										continue;											
									}

								}



								// create a PeakChangedInfo object
								PeakChangedInfo peakChangedInfoForArray = new PeakChangedInfo(microArray.getId(),
										snpResult.getResultId(), false, false);										

								// Normal path: the change record is marked unchanged but still
								// carries the last centralization correction.
								DiploidCentralizer diploidCentralizer = ((MicroArrayBase)microArray).getDiploidCentralizersList().getDiploidCentralizer((ExperimentalConditionCGH)aberrationResult.getExperimentalCondition());
								if (diploidCentralizer != null) {
									peakChangedInfoForArray.setLastCorrectionValue(diploidCentralizer.getCorrection());
								}
								peakChangeInfoList.add(peakChangedInfoForArray);



								// The plot matrix has one row per SNP and 4 + (Gaussians - 1)
								// columns; with 3 Gaussians each row holds 6 values, and the last
								// two are preset to -1.
								int snpPlotsLgths = assigner.getGaussians().length-1;
								int matrixYLgth = 4 + snpPlotsLgths ;

								float plotVals[][] = new float[sLrValues.length][];
								for (int i1 = 0; i1 < plotVals.length; ++i1) {
									plotVals[i1] = new float[matrixYLgth];

									plotVals[i1][matrixYLgth-1] = -1;
									plotVals[i1][matrixYLgth-2] = -1;

								}

								snpResult.set_refCorrectLRValue(assigner.oldRefCorrection);


								// maxSlopeEstimate = 2 - 2^(1 - refCorrect). For example,
								// refCorrect 2 gives 1.5, so a slope of 0.6 yields a clone
								// fraction of 0.4, while refCorrect 1 gives 1 and the fraction
								// equals the slope; min caps the fraction at 1.
								float maxSlopeEstimate = 2 - (float)Math.pow(2, 1 - assigner.refCorrect);
								float appCloneFraction = Math.min(1.0F, slope / maxSlopeEstimate);
								assigner.cloneFraction = appCloneFraction;
								System.out.println("clone"+ appCloneFraction);



								String tempSNPFolder = CGHUtil.getProperty("CGHDataDirectory")+"temp/";

								String tempSNPDistrFile = (new StringBuilder()).append(tempSNPFolder).append("snpdistribution.txt").toString();

								// Samples that are not virtual diploid get a fresh Diagnose plot
								// map; virtual-diploid samples reuse the map stored on the
								// assigner.
								HashMap snpPlotMap = null;
								if(!((CNAssignerCancer)cnAssigner).isVirtualDiploid()){
									snpPlotMap = assigner.Diagnose(tempSNPFolder, tempSNPDistrFile, microArray.getName());
									((CNAssignerCancer)cnAssigner).setSnpPlotMap(snpPlotMap);
									snpResult.setCNAssigner(cnAssigner);
									snpResult.setSNPFit(snpPlotMap);
								}												

								else{
									snpPlotMap = ((CNAssignerCancer)cnAssigner).getSnpPlotMap();
									snpResult.setSNPFit(((CNAssignerCancer)cnAssigner).getSnpPlotMap());											
								}

								// Chromosome names are split into autosomes and the rest for the
								// two merge loops below.
								String[] autosomalChrs = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design,true);
								String [] NonautosomalChrs = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design,false);

								// The best slope stored on the peaks is reset to the slope read at
								// the start of this pass.
								peaks = cnAssigner.getPeaks();
								peaks.setBestSlope(slope);
								cnAssigner.setPeaks(peaks);
								snpResult.setCNAssigner(cnAssigner);

								//process the non autosomal chromosomes, the pseudo autosomal regions are calculated here
								{
									// Sex-chromosome intervals are recentred, scaled by clone
									// fraction and given copy numbers here, before the per-SNP
									// assignment; maxSlopeEstimate serves as the copy-number
									// buffer.
									calculate_TCN_Non_Autosomes(microArray, maxSlopeEstimate, snpResult, appCloneFraction, dlr, assigner.oldRefCorrection);
								}

								// step2: Predict the FINAL value
								ArrayList sampleIdsArrList = CGHUtil.stringArrayToArrayList(snpIds);
								// The uncut counts below come from all IDs, NaN or not, so they
								// stay aligned with the full log-ratio array given to correct.
								NaNRemoveRefill nanRemoverFull = new NaNRemoveRefill();
								ArrayList full_NaNPositions = nanRemoverFull.obtainNaNPositions(sLrValues);
								snpIDsRemNanAvg = nanRemoverFull.removeNaNPositions(sampleIdsArrList, full_NaNPositions);
								ArrayList genotype = genRef.getData("GENOTYPE", sampleIdsArrList);
								ArrayList cut_allele = genRef.getData("CUT_ALLELE", sampleIdsArrList); 
								int [] uncutFull = genRef.nUncut(genotype.size(), (String[])genotype.toArray(new String[0]), (String[])cut_allele.toArray(new String[0]));
								snpIDsRemNanAvg = null;

								LinkedHashMap finalChrCNVals = new LinkedHashMap();
								float[] tempSLR  = new float[sLrValues.length];
								System.arraycopy(sLrValues, 0, tempSLR, 0,tempSLR.length);

								// Whole-genome log ratios are corrected with the same reference
								// offset as the diploid ones.
								float[] finalLogRatio = assigner.correct(sLrValues, uncutFull, assigner.oldRefCorrection);

								ArrayList xIndicies = new ArrayList();
								ArrayList yIndicies = new ArrayList();
								ArrayList zIndicies = new ArrayList();
								int lgths = 3;		

								// The first Assign call fills the plotVals rows of the diploid
								// SNPs from diploidLR and old_working; the x, y and z index lists
								// are shared with the later Assign calls.
								plotVals =assigner.Assign(diploidLR,finalLogRatio.length, plotVals, old_working, xIndicies, yIndicies, zIndicies);
								// Merged indices of SNPs not flagged diploid, which include every
								// SNP on chromosomes without intervals.
								List nondiploidIndcies = FinderUtils.findIndices(isDipSNP, (float)0, FinderUtils.CompareCondition.Equal);

								// For male samples, SNPs flagged in MaleSex get a separate
								// sex-chromosome assignment built from the first two Gaussians'
								// mean, sigma and weight and the third Gaussian's mean.
								if(cnAssigner.getMaleSample()){	
									float[] middleA    = new float[2];
									float[] standard    = new float[2];
									float[] prop    = new float[2];

									List SexIndcies = null;
									GaussParams[] maleGaussParams= assigner.getGaussians();
									middleA[0] =    maleGaussParams[0].getMean();
									middleA[1] = maleGaussParams[1].getMean();
									standard[0] = maleGaussParams[0].getSigma();
									standard[1]  = maleGaussParams[1].getSigma();
									prop[0] = maleGaussParams[0].getCoeff();
									prop[1]  = maleGaussParams[1].getCoeff();
									float medianX = maleGaussParams[2].getMean();	

									if (MaleSex != null && MaleSex.length  > 5){
										if(MaleSex.length != finalLogRatio.length){
											System.out.println("mismatch");
										}

										SexIndcies = null;

										try{
											SexIndcies = FinderUtils.findIndices(MaleSex, (float)1, FinderUtils.CompareCondition.Equal);
										}
										catch(Exception ex){		                                		
											SexIndcies = new ArrayList();		                                		
										}

										int isAssignXY = 0;

										// AssignXY runs only when more than five such SNPs exist;
										// if it throws, plotVals keeps what was filled so far.
										if(SexIndcies != null && SexIndcies.size() > 5){

											try{											
												float lrSexData[] = null;												
												lrSexData =CGHUtil.arrayListToFloatArray(FinderUtils.getValueAtIndices(finalLogRatio, SexIndcies));												 										
												plotVals = assigner.AssignXY(lrSexData, middleA, standard, prop, medianX, finalLogRatio.length, plotVals, SexIndcies);

												isAssignXY = 1;

											}
											catch(Exception e){
												//Ignore just show the chrX results
												isAssignXY = 0;
												e.printStackTrace();
											}

										}

									}

								}

								// If gathering the non-diploid values throws, the length is taken
								// as 0 and the position list stays empty, but the non-diploid
								// Assign call still runs.
								List nonDiSNPPositions = new ArrayList();
								int nonDiLength;
								try{																					
									float lrNonDiData[] = null;												
									lrNonDiData = FinderUtils.getfloatArrayAtIndices(finalLogRatio, nondiploidIndcies);
									nonDiSNPPositions= FinderUtils.getIntValueAtIndices(snpPositions, nondiploidIndcies);
									nonDiLength = lrNonDiData.length;
								}
								catch(Exception e){
									objLogger.debug("no  non diploids found");														
									nonDiLength = 0;
								}										
								// The second Assign call covers the non-diploid SNPs, using the
								// clone fraction, their positions, nonDipInterval and intv_snplr.
								plotVals = assigner.Assign(finalLogRatio, appCloneFraction, nonDiSNPPositions, nonDipInterval,
										nondiploidIndcies, intv_snplr, finalLogRatio.length, plotVals, xIndicies, yIndicies, zIndicies, nonDiLength);
								// General function to be used to find Expectation value for any species, any number of
								// ploidy, gender
								float[][] snpEpValues = SNPUtil.findExpectationValue_poly(finalLogRatio, plotVals, lgths);


								ArrayList doublyCutSignal1 = new ArrayList();
								ArrayList doublyCutSignal2 = new ArrayList();
								ArrayList doublyCutValue =  new ArrayList();
								ArrayList geneNames=new ArrayList();

								List doublyCutSignal1_length =  new ArrayList();
								List doublyCutSignal2_length=  new ArrayList();

								// prev is the start offset of the current chromosome in the merged
								// arrays; with chr1 holding 100 SNPs and chr2 holding 80, chr2's
								// slice runs from index 100 to 179.
								int prev = 0;
								float[] tempCh;
								float[] tempCN;
								List tmpList = new ArrayList();
								//start --- doubly cut point processing 
								for(String chrName: (List<String>)old_sampleids ){
									ArrayList block_doublyCutSignal1;
									ArrayList block_doublyCutSignal2;
									ArrayList block_doublyCutValue;

									// Each slice is as long as the chromosome's log-ratio count.
									tempCh = new float[(prev + chr_snplr_size.get(chrName))-prev];
									tempCN = new float[(prev + chr_snplr_size.get(chrName))-prev];


									// Row 0 of snpEpValues gives each SNP's copy number and row 1
									// its copy value; the chromosome's slice of each is copied
									// out.
									System.arraycopy(snpEpValues[0], prev, tempCh,  0,  (tempCh.length));													
									System.arraycopy(snpEpValues[1], prev, tempCN,  0,  (tempCN.length));												

									// Doubly-cut data under options 0, 1 and 2 is read per
									// chromosome and concatenated across chromosomes in the same
									// order as the slices.
									block_doublyCutSignal1 =( (IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getRedSignalColumnName() ,chrName, genRef, 0);
									block_doublyCutSignal2 =  ( (IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getRedSignalColumnName() , chrName, genRef, 1);
									block_doublyCutValue =  ( (IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getRedSignalColumnName() , chrName, genRef, 2);

									geneNames.addAll(( (IDesignWrapper)microArray.getDesign()).getDataWithDoublyCutOptions("GeneName", chrName, genRef, 2));

									doublyCutSignal1.addAll(block_doublyCutSignal1);
									doublyCutSignal2.addAll(block_doublyCutSignal2);
									doublyCutValue.addAll(block_doublyCutValue);
									int chrwise_doublyCutLength1 = block_doublyCutValue.size();
									int chrwise_doublyCutLength2 = block_doublyCutSignal2.size();

									// The first length list records each chromosome's option-2
									// value count; it is the list that later splits the call
									// results back into chromosomes.
									doublyCutSignal1_length.add(chrwise_doublyCutLength1);
									doublyCutSignal2_length.add(chrwise_doublyCutLength2);

									// tmpList concatenates every chromosome's copy numbers, giving
									// the chNVals passed to the doubly-cut call.
									tmpList.addAll(CGHUtil.floatArrayToArrayList(tempCh));	

									finalChrCNVals.put(chrName,  tempCh); 
									mapMaxCNVal.put(chrName, FinderUtils.max(tempCh));

									// chrX and chrY, matched in any case, go to the sex-chromosome
									// slots of the result; every other name goes to the autosome
									// slots.
									if(chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY") ) {													
										snpResult.set_ASCN_CN_Sex_Chromosomes(tempCh, chrName);
										snpResult.set_ASCN_VALUE_Sex_Chromosomes(tempCN, chrName);

									}														
									else {
										snpResult.set_ASCN_CN_Autosomomes(tempCh, chrName);
										snpResult.set_ASCN_VALUE_Autosomomes(tempCN, chrName);
									}	

									prev = prev + chr_snplr_size.get(chrName);
								}

								// processDoubly is fixed at 1, so the doubly-cut block always
								// runs.
								int processDoubly =1;
								Hashtable snp_id_doublyCutVals =  new Hashtable();
								if(processDoubly != 0){
									float[] sortedDblCutSignal1 =  CGHUtil.arrayListToFloatArray(doublyCutSignal1);
									float[] sortedDblCutSignal2 =  CGHUtil.arrayListToFloatArray(doublyCutSignal2);
									float[] sortedDblCutValue =  CGHUtil.arrayListToFloatArray(doublyCutValue);
									float[] chNVals = CGHUtil.arrayListToFloatArray(tmpList);

									if(sortedDblCutValue.length != geneNames.size()){
										objLogger.debug("Mismatch in cut signals and ids");
									}

									//CALL THE doublyCUT CALL METHOD.
									float doublyCutCallMatrix[][] = null;
									int fullsignals = 3;
									// The confidence threshold is read from the workspace as a
									// Double; if the key is absent, unboxing throws into the
									// per-array catch.
									float maxValue = ((Double)WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD)).floatValue();

									doublyCutCallMatrix = assigner.CallFromSignalOnly(sortedDblCutSignal1, sortedDblCutSignal2, sortedDblCutValue, fullsignals, chNVals, maxValue);

									snpResult.set_GAUSS_PARAM("signal_0", assigner.getZeroGaussians());
									snpResult.set_GAUSS_PARAM("signal_1", assigner.getOnesGaussians());

									// A call matrix with more than two rows uses its column count
									// minus 2; anything smaller is replaced by an empty 2 x 0
									// matrix with length 0.
									int matrixLenght = 0;
									if(doublyCutCallMatrix != null && doublyCutCallMatrix.length > 2){
										matrixLenght = doublyCutCallMatrix[0].length - 2;
									}
									else{
										doublyCutCallMatrix = new float[2][0];
									}

									// Row 0 of the expectations holds doubly-cut copy numbers and
									// row 1 their values, each split per chromosome by the
									// option-2 counts in chromosome order.
									float[][] doublyCutExpectedVales = SNPUtil.findExpectationValue_doublycut(doublyCutCallMatrix, matrixLenght);


									HashMap snpIds_DounlyCutCN_PerChrMap = SNPUtil.doublycutSignalsPerChr(doublyCutSignal1_length, doublyCutExpectedVales[0], old_sampleids);

									HashMap snpIds_DounlyCutValue_PerChrMap = SNPUtil.doublycutSignalsPerChr(doublyCutSignal1_length, doublyCutExpectedVales[1], old_sampleids);

									SNPUtil.doublycutSignalsPerChr(doublyCutSignal2_length, chNVals, old_sampleids);

									//Step2 merge Copy number and Value autosome and set result into microArray
									for(String chrName: autosomalChrs ){
										float[] chrCN= null;
										float[] chrCV = null;

										float[] tempCV = snpResult.get_ASCN_CN_Autosomes(chrName);
										float[] tempDR = (float[])snpIds_DounlyCutCN_PerChrMap.get(chrName);
										// Each autosome's copy numbers and values are re-merged
										// with its doubly-cut entries at the design's doubly-cut
										// indices, and the ID list is built the same way, so all
										// three stay index-aligned.
										chrCN= mergeNormalAndDoublyCutData(tempCV, tempDR , (IDesignWrapper)microArray.getDesign(), chrName, genRef);


										tempCV =  snpResult.get_ASCN_VALUE_Autosomes(chrName);
										tempDR = (float[])snpIds_DounlyCutValue_PerChrMap.get(chrName);
										chrCV= mergeNormalAndDoublyCutData(tempCV, tempDR , (IDesignWrapper)microArray.getDesign(), chrName, genRef);

										//DoublyCut ID Merging done here
										ArrayList mergedSNPId = mergeNormalAndDoublyCutIds(( (IDesignWrapper)microArray.getDesign()).getDataWithDoublyCutOptions("GeneName", chrName, genRef, 1), (IDesignWrapper)microArray.getDesign(), chrName, genRef);

										snp_id_doublyCutVals.put(chrName, mergedSNPId);

										snpResult.set_ASCN_CN_Autosomomes(chrCN, chrName);
										snpResult.set_ASCN_VALUE_Autosomomes(chrCV, chrName); 

									}

									//STEP2 merge CN ID -set result microArray
									for(String chrName: NonautosomalChrs ){													
										float[] chrCN= null;
										float[] chrCV = null;
										float[] tempCV = snpResult.get_ASCN_CN_Sex_Chromosomes(chrName);
										float[] tempDR = (float[])snpIds_DounlyCutCN_PerChrMap.get(chrName);
										// The same merge is applied to the non-autosomal
										// chromosomes, reading and writing the sex-chromosome
										// slots.
										chrCN= mergeNormalAndDoublyCutData(tempCV, tempDR , (IDesignWrapper)microArray.getDesign(), chrName, genRef);

										tempCV = snpResult.get_ASCN_VALUE_Sex_Chromosomes(chrName);
										tempDR = (float[])snpIds_DounlyCutValue_PerChrMap.get(chrName);
										chrCV= mergeNormalAndDoublyCutData(tempCV, tempDR , (IDesignWrapper)microArray.getDesign(), chrName, genRef);
										//DoublyCut ID Merging done here
										ArrayList mergedSNPId = mergeNormalAndDoublyCutIds(( (IDesignWrapper)microArray.getDesign()).getDataWithDoublyCutOptions("GeneName", chrName, genRef, 1), (IDesignWrapper)microArray.getDesign(), chrName, genRef);

										snp_id_doublyCutVals.put(chrName, mergedSNPId);

										snpResult.set_ASCN_CN_Sex_Chromosomes(chrCN, chrName);
										snpResult.set_ASCN_VALUE_Sex_Chromosomes(chrCV, chrName);

									}

								}

								snpResult.setSNPIdsPerChrMap(snp_id_doublyCutVals);


								snpResult.set_CN_Max_For_Scale(mapMaxCNVal);

								// For stats types 0 and 3, the DLR standard deviation comes from
								// the result's own microarray; otherwise it comes from the array
								// being processed.
								if(!("0".equals(AberrationResults.statsType))  && !("3".equals(AberrationResults.statsType))){

									dlr = microArray.getStats( WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();

								}
								else{
									dlr = aberrationResult.getMicroArray().getStats( WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();										             
								}

								// Fit errors come from the plot map's triploid/tetraploid
								// goodness-of-fit entry, set above either by Diagnose or from the
								// map stored on the assigner.
								assigner.setFitErrors((List)((CNAssignerCancer)cnAssigner).getSnpPlotMap().get("Goodness of Fit (Triploid / Tetraploid Region)" ));

								SNPQCmetrics qcmetrics = assigner.getQCMetrics();
								// uncut is filled only by the diploid-fit branch, so in
								// virtual-diploid mode it is still null here.
								qcmetrics.setRefUncut(uncut);												
								qcmetrics.setDlrs_gcfree(dlr);


								// Copy numbers of all chromosomes are concatenated in slice order
								// from the arrays held before the doubly-cut merge.
								List sampleKeys = new ArrayList(finalChrCNVals.keySet());

								List allCNs  = new ArrayList();

								for (int sampleIndex = 0; sampleIndex < sampleKeys.size(); ++sampleIndex) {
									String key = (String)sampleKeys.get(sampleIndex);
									allCNs.addAll(CGHUtil.floatArrayToArrayList((float[])finalChrCNVals.get(key)));
								}

								objLogger.debug("calculating qc");
								// Call rates are computed on these concatenated copy numbers, not
								// on log ratios.
								float[] callRates = CalculateCallRate(uncut ,CGHUtil.arrayListToFloatArray(allCNs));
								// Virtual-diploid samples get NaN for the fit and separation
								// metrics.
								if (((CNAssignerCancer)cnAssigner).isVirtualDiploid()) {
									qcmetrics.setfit(Float.NaN);
									qcmetrics.setsep(Float.NaN);
								}


								objLogger.debug( callRates[0] +" " +callRates[1]);


								qcmetrics.setCallRate(callRates[0]);        
								qcmetrics.setCallFraction(callRates[1]);  

								qcmetrics.setCloneFraction(appCloneFraction);

								assigner.setQCmetrics(qcmetrics);												 

								snpResult.set_GAUSS_PARAM("snp", assigner.getGaussians());	
								snpResult.setQcMetrics(qcmetrics);

							} else 
							{

								objLogger.error("Cannot run SNP Copy Number step, as CNAssigner object missing in snpResult for array "
										+ microArray.getName());

								reset();
								continue;
							} 
						} else 
						{

							objLogger.error("Cannot run SNP Copy Number step, as SNPResult not found for array "
									+ microArray.getName());

							reset();
							continue;
						}
					} else 
					{

						objLogger.error("Cannot run SNP Copy Number step, as AberrationResult not found for array "
								+ microArray.getName());

						reset();
						continue;
					}


				} catch (Exception ex) {
					// Any failure for one array is logged and the state is reset, and the loop
					// continues with the next array; the second catch covers errors as well as
					// exceptions.
					objLogger.error("SNPCNStep failed for array: " + arrayinfos[i].getName());
					objLogger.error(new CGHException(1000, ex));
					reset();

					ex.printStackTrace();
				}
				catch (Throwable ex) {
					objLogger.error("SNPCNStep failed for array: "
							+ arrayinfos[i].getName());
					objLogger.error(new CGHException(
							1000, ex));
					reset();

					ex.printStackTrace();
				}

			} // end of for loop

			// Let the analysis re-run from the diploid centralization step
			if(isPipelineRestartRequired) {

				// These flags and the change list tell the workflow to rerun from the step named
				// DiploidCentralization; the SNP result map is cleared and penetrance is marked
				// not ready.
				ws.set(CGHWorkspaceKeys.FLOW_WITH_MANUALLY_PEAKS_CHANGED, true);
				ws.set(CGHWorkspaceKeys.BREAK_ON_TRIPLOID, true);
				ws.set(CGHWorkspaceKeys.TRIPLOID_SAMPLE_FOUND, true);
				ws.set(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST, peakChangeInfoList);
				ws.set(CGHWorkspaceKeys.MANUAL_STEP_CALL_STEP_NAME, "DiploidCentralization");
				ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, null);
				ws.set(CGHWorkspaceKeys.PEAK_CHANGED_TIME, Calendar.getInstance().getTimeInMillis());
				ws.set(CGHWorkspaceKeys.WORKFLOW_JOB_ID, (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID));
				ws.set(CGHWorkspaceKeys.PENETRANCE_READY, false);
				CGHUtil.setProgressMessage("Analysis will re-run from Diploid Centralization step.", 3);
			}

		} // end of array_info != null


		// The same results object is returned, changed in place.
		return ares;
	}

	/**
	 * Method performs necessary steps for getting the SNP logratios into a float
	 * array.
	 * 
	 * @param array
	 * @param snpDesign
	 * @param snpResult
	 * @param genRef
	 * @return
	 */
	public float[] getSNPLogRatiosAllChr(IMicroArray array,
			SNPDesign snpDesign, SNPResult snpResult, GenotypeReference genRef) {

		// For each design chromosome in order, this reads log ratios and start positions under
		// doubly-cut option 1, marks non-diploid SNPs through diploidonChr, records the count, and
		// concatenates everything into one array. Any exception, including a mismatch thrown by
		// diploidonChr, is logged and yields null.
		if (array != null) {
			try {
				String[] sampleChroms = snpDesign.getChrNames();

				float[][] chr_LRs = new float[sampleChroms.length][];

				//FOR NON DIPLOID CHROMOSOMES STORE THE INFORMATION
				nonDipCounter =0 ;


				for (int j = 0; j < sampleChroms.length; j++) {          

					// Extract Log Ratios for the SNP design.
					ArrayList logratios = ((IMicroArrayWrapper)array)
							.getDataWithDoublyCutOptions("LogRatio", sampleChroms[j],
									genRef, 1);


					chr_LRs[j] = new float[logratios.size()];
					chr_LRs[j] = CGHUtil.arrayListToFloatArray(logratios);

					ArrayList snpsStartPosition = ((DesignWrapper) array
							.getDesign())
							.getDataWithDoublyCutOptions("Start", sampleChroms[j], genRef, 1);


					// Must run with cnAssigner already set, since diploidonChr reads its
					// male-sample flag.
					this.diploidonChr(chr_LRs[j], snpResult, sampleChroms[j], snpsStartPosition,genRef);

					chr_snplr_size.put(sampleChroms[j],chr_LRs[j].length);

				} 	         

				// Chromosome blocks are joined in the loop's order, the same order recorded in
				// chr_snplr_size.
				float snp_All[] = CGHUtil.merge2DTo1D(chr_LRs);

				return snp_All;
			} 
			catch (Exception ex) {
				objLogger.error(new CGHException(
						1000, ex));
				nonDipCounter =0 ;
				ex.printStackTrace();

			}
		}

		return null;
	}

	/**
	 * Mirrors getSNPLogRatiosAllChr for SNP IDs (GeneName, option 1), calling diploidIdChr per
	 * chromosome to fill the diploid and sex flags, positions and interval maps. isDipSNP and
	 * MaleSex must already be allocated, and a thrown exception makes it return null.
	 */
	public String[] getSNPIDsAllChr(IMicroArray array,
			SNPDesign snpDesign,SNPResult snpResult,
			GenotypeReference genRef) {

		if (array != null) {
			try {
				String[] sampleChroms = snpDesign.getChrNames();

				String[][] chr_IDs = new String[sampleChroms.length][];

				for (int j = 0; j < sampleChroms.length; j++)
				{          


					// Extract SNP IDs.
					ArrayList ids = ( (IDesignWrapper)array.getDesign())
							.getDataWithDoublyCutOptions("GeneName", sampleChroms[j],genRef, 1);         

					chr_IDs[j] = new String[ids.size()];
					chr_IDs[j] = CGHUtil.arrayListToStringArray(ids);

					ArrayList snpsStartPosition = ((DesignWrapper) array
							.getDesign())
							.getDataWithDoublyCutOptions("Start", sampleChroms[j], genRef, 1);
					System.out.println(sampleChroms[j]);
					this.diploidIdChr(chr_IDs[j], snpResult, sampleChroms[j], snpsStartPosition,genRef);



					chr_snpid_size.put(sampleChroms[j],chr_IDs[j].length);

				} // for ends here.
				// Merge all ids into one array.
				String s_All[] = CGHUtil.merge2DTo1D(chr_IDs);
				return s_All;
			}
			catch (Exception ex) {
				objLogger.error(new CGHException(
						1000, ex));
				ex.printStackTrace();

			}
		}

		return null;
	}


	/**
	 * Records which of a chromosome's SNPs lie in intervals whose rounded copy number differs from
	 * the expected one. The expected value is 2 for autosomes, pseudoautosomal intervals, a male
	 * sample on a male reference and a female sample on a female reference, and 1 for a male
	 * sample on a female reference. A female sample on a male reference records nothing in
	 * non-pseudoautosomal X/Y.
	 */
	public void diploidonChr(float[] logRatios, SNPResult snpResult, String chrId,ArrayList snpsStartPosition,GenotypeReference genRef) throws Exception  {


		// With no intervals for the chromosome nonDipCounter is advanced past its SNPs before
		// returning, so later indices stay aligned with the merged array.
		List<Interval> SNPAnalyzerIntervals = snpResult.get_AbsCN_IntervalWithCN(chrId);
		if(SNPAnalyzerIntervals==null){
			nonDipCounter += logRatios.length;
			return;
		}


		boolean isMaleSample = cnAssigner.getMaleSample();
		boolean isRefGenderMale = genRef.isGenderMale();




		// Positions and log ratios must pair one to one; a mismatch throws, which makes
		// getSNPLogRatiosAllChr return null.
		if(snpsStartPosition.size()!= logRatios.length){
			objLogger.debug(" positions and snp logratios does not match for "+ chrId);
			throw new Exception(" positions and snp logratios does not match");
		}


		for(int i=0;i<snpsStartPosition.size();i++){

			// Start positions arrive as strings and are parsed here.
			Integer pos = Integer.parseInt((String)snpsStartPosition.get(i));
			boolean isMatched = false;

			// Every interval covering the position, with both ends inclusive, is checked, so a SNP
			// in two overlapping intervals is recorded in both.
			for(Interval intv: SNPAnalyzerIntervals)	{
				if(intv.begPos <=pos && intv.endPos>=pos){

					// if CN is not normal then remember the SNP index for the interval

					List intv_working =null;
					// An existing list is reused, so indices accumulate across the SNPs of the
					// same interval.
					intv_working = intv_snplr.get(intv);

					if(intv_working== null || intv_working.isEmpty() ){
						intv_working = new ArrayList(); 
					}


					// Autosomes: a rounded copy number other than 2 marks the SNP, so cn 2.6
					// rounds to 3 and is recorded, while cn 2.4 rounds to 2 and is not.
					if (!(chrId.equalsIgnoreCase("chrX")  ||  chrId.equalsIgnoreCase("chrY") )) {
						//autosome
						if(Math.round(intv.cn) !=2.0) {
							intv_working.add(new Integer(nonDipCounter));

						}
					}
					else{

						// This call also sets the interval's pseudoautosomal flag, which
						// calculate_TCN_Non_Autosomes reads later.
						boolean isPsuedoAutosomal =  CheckPsuedoAutosmal(intv, chrId);

						if(!isPsuedoAutosomal){

							if (isRefGenderMale) {

								// A female sample on a male reference counts as matched, but the
								// continue skips storing anything for the interval.
								if (!isMaleSample) {
									isMatched = true;
									continue;
								}else{

									if(Math.round(intv.cn) !=2.0) {
										intv_working.add(new Integer(nonDipCounter));
									}
								}
							}

							else{

								if(isMaleSample){

									// A male sample on a female reference expects copy number 1.
									if(Math.round(intv.cn) !=1.0) {
										intv_working.add(new Integer(nonDipCounter));
									}
								}																			  

								else{  

									if(Math.round(intv.cn) !=2.0) {
										intv_working.add(new Integer(nonDipCounter));
									}
								}


							}	

						}else{
							if(Math.round(intv.cn) !=2.0) {
								intv_working.add(new Integer(nonDipCounter));
							}


						}

					}


					// The interval is stored even when its list is empty.
					intv_snplr.put(intv, intv_working);
					isMatched = true;
				}

			}
			// Advances once per SNP whether or not it was recorded, keeping indices in merged
			// order.
			nonDipCounter++;


			// A SNP outside every interval of a chromosome that has intervals throws.
			if(!isMatched){
				objLogger.debug(" snp "+ i +  "  did not overlap with any region on " + chrId);
				throw new Exception("mismatch between regions and snps");

			}						


		}

	}
	/**
	 * For one chromosome, this flags each SNP in isDipSNP and MaleSex, records its position and
	 * its ID per covering interval, and collects non-diploid intervals. The copy-number rules
	 * mirror diploidonChr, except that a female sample on a male reference counts as diploid in
	 * non-pseudoautosomal X/Y.
	 */
	public void diploidIdChr(String[] snpIDSChr, SNPResult snpResult,
			String chrId, ArrayList snpsStartPosition,GenotypeReference genRef) throws Exception {


		// With no intervals, isDipSNP and MaleSex stay 0 for this chromosome's slots, while
		// dipCounter and snpPositions still advance past its SNPs.
		List<Interval> SNPAnalyzerIntervals = snpResult.get_AbsCN_IntervalWithCN(chrId);
		if(SNPAnalyzerIntervals==null){
			for(int i=0;i<snpsStartPosition.size();i++){
				snpPositions.add(Integer.parseInt((String)snpsStartPosition.get(i)));
			}
			dipCounter += snpIDSChr.length;
			return;
		}

		boolean isMaleSample = cnAssigner.getMaleSample();
		boolean isRefGenderMale = genRef.isGenderMale();


		// A count mismatch throws before the local try, so getSNPIDsAllChr returns null.
		if(snpsStartPosition.size()!= snpIDSChr.length){
			objLogger.debug(" positions and snp logratios does not match for "+ chrId);
			throw new Exception(" positions and snp logratios does not match");
		}

		// An exception inside this loop, such as an unmatched SNP, is printed and ends the
		// chromosome's loop, and dipCounter is then not advanced for its remaining SNPs.
		try{
			for(int i=0;i<snpsStartPosition.size();i++){

				Integer pos = Integer.parseInt((String)snpsStartPosition.get(i));

				snpPositions.add(pos);

				boolean isMatched = false;

				// The slot defaults to non-diploid before any interval is tested; with overlapping
				// intervals, the last covering one decides both flags.
				isDipSNP[dipCounter] =0;
				MaleSex[dipCounter] = 0;

				for(Interval intv: SNPAnalyzerIntervals)	{


					boolean isInterValCNDiploid = false;

					if(intv.begPos <=pos && intv.endPos>=pos){

						List intv_snpids =null;
						intv_snpids = intv_snpid.get(intv);

						if(intv_snpids == null || intv_snpids.isEmpty() ){
							intv_snpids = new ArrayList(); 
						}
						// The ID is added to every covering interval.
						intv_snpids.add(snpIDSChr[i]);


						if(!(chrId.equalsIgnoreCase("chrX") || chrId.equalsIgnoreCase("chrY")) ) {

							if(Math.round(intv.cn) ==2.0) {
								isDipSNP[dipCounter] =1;
								isInterValCNDiploid = true;
							}
							else{
								isDipSNP[dipCounter] =0;
							}

							MaleSex[dipCounter] =0; 

						}
						else{

							// Also sets the interval's pseudoautosomal flag on a match.
							boolean isPsuedoAutosomal =  CheckPsuedoAutosmal(intv, chrId);

							if(isPsuedoAutosomal){										

								if(Math.round(intv.cn) ==2.0) {
									isDipSNP[dipCounter] =1;										 
									isInterValCNDiploid = true;
								}
								else{
									isDipSNP[dipCounter] =0;

								}

								MaleSex[dipCounter] =0; 

							}
							else{
								// Non-pseudoautosomal X/Y: a male sample on a male reference
								// expects 2, a female sample on a male reference is always
								// diploid, a male sample on a female reference expects 1, and a
								// female sample on a female reference expects 2; MaleSex is 1
								// exactly in the two male-sample cases.
								if (isRefGenderMale) {

									if (isMaleSample) {

										if(Math.round(intv.cn) ==2.0) {
											isDipSNP[dipCounter] =1;													
											isInterValCNDiploid = true;

										}
										else{
											isDipSNP[dipCounter] =0;

										}
										MaleSex[dipCounter] =1;

									}else{

										isDipSNP[dipCounter] =1;													
										isInterValCNDiploid = true;
										MaleSex[dipCounter] =0;
									}	                    

								}
								else{

									if(isMaleSample){

										if(Math.round(intv.cn) ==1) {
											isDipSNP[dipCounter] =1;													
											isInterValCNDiploid = true;
										}
										else{
											isDipSNP[dipCounter] =0;
										}

										MaleSex[dipCounter] =1; 

									}																			  

									else{  

										if(Math.round(intv.cn) ==2.0) {
											isDipSNP[dipCounter] =1;
											isInterValCNDiploid = true;
										}
										else{
											isDipSNP[dipCounter] =0;							 }

										MaleSex[dipCounter] =0; 

									}


								}	
							} // NEXT

						}

						intv_snpid.put(intv, intv_snpids);

						isMatched = true;

						//add non strict diploids intervals
						if(!isInterValCNDiploid){

							// Each non-diploid interval is added once.
							if(!nonDipInterval.contains(intv)){


								// Intervals with copy number -1 (as set by createNewInterval), 0
								// or NaN are left out.
								if(intv.cn != -1.0 && (!(Float.isNaN(intv.cn))) && intv.cn != 0){
									nonDipInterval.add(intv);
									if(chrId.equalsIgnoreCase("chrx")){
										System.out.println("Non diploid  sex interval");
									}
								}
							}
						}

					}

				}

				if(!isMatched){
					objLogger.debug(" snpid "+ snpIDSChr[i]+ "  did not overlap with any region on " + chrId);
					throw new Exception("mismatch between regions and snps");

				}		

				dipCounter++;



			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}
	/**
	 * Inserts doubly-cut values into a chromosome's normal values at the design's doubly-cut
	 * indices; these are positions in the merged array and must be increasing for each one to be
	 * reached.
	 */
	private float[] mergeNormalAndDoublyCutData(float[] normalData, float[] doublyCutData, IDesignWrapper design, String chr, GenotypeReference genRef) {
		// Empty normal data yields an empty array; empty doubly-cut data returns the normal data
		// unchanged.
		if(normalData==null || normalData.length == 0 )return new float[0];
		if(doublyCutData==null || doublyCutData.length == 0  )return normalData;


		//FROM design level must get the doubly cut points......

		ArrayList doublyCutIndexs =  design.getDoublyCutIndexForDesign(genRef,chr);
		int doublyCutIndexsLenght =doublyCutIndexs.size();
		float[] mergedData = null;

		try {
			// Merging needs exactly one value per doubly-cut index; on a count mismatch or an
			// exception, the normal data is returned unmerged.
			if(  doublyCutData.length == doublyCutIndexsLenght) {
				mergedData = new float[normalData.length+doublyCutData.length];

				int index = 0;
				int normalIndex = 0;

				// Example: normal [a, b, c] with doubly-cut [x] at index 1. i=0 takes a, i=1
				// matches the index and takes x, and i=2 and i=3 take b and c, giving [a, x, b,
				// c].
				for (int i = 0; i < mergedData.length; i++) {		

					int processIndex = -1;

					if(index < doublyCutIndexsLenght){
						processIndex = (Integer) doublyCutIndexs.get(index);
					}

					if(i == processIndex){
						mergedData[i] = doublyCutData[index];
						index++;
						continue;

					}
					else if(normalIndex < normalData.length) {				
						mergedData[i] = normalData[normalIndex];					

					}
					else{
						System.out.println("wrong length" + normalIndex + " " + normalData.length);

						// Positions left over once the normal values run out are filled with 0.
						mergedData[i] =  0;


					}
					normalIndex++;

				}			

				return mergedData;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		objLogger.error("mergeNormalAndDoublyCutData api .... length of result and doublyCut index does not match for" +chr);	
		System.out.println("mergeNormalAndDoublyCutData api .... length of result and doublyCut index does not match for" +chr);

		return normalData;

	}

	/**
	 * The same merge for SNP IDs, taking the doubly-cut IDs from GeneName under option 2; past the
	 * end of the normal IDs, the last normal ID is repeated.
	 */
	private ArrayList<String> mergeNormalAndDoublyCutIds(List<String> normalData, IDesignWrapper design, String chr, GenotypeReference genRef){

		if(normalData==null || normalData.isEmpty())
			return new ArrayList();


		ArrayList doublyCutIndexs =  design.getDoublyCutIndexForDesign(genRef,chr);

		// On these early returns the input is cast to ArrayList, so at runtime it must be one.
		if(doublyCutIndexs==null ||  doublyCutIndexs.isEmpty() ) return (ArrayList) normalData;				 

		List doublyCutIds = design.getDataWithDoublyCutOptions("GeneName", chr, genRef, 2);				
		if(doublyCutIds==null || doublyCutIds.isEmpty())
			return (ArrayList) normalData;

		int doublyCutIndexsLenght =doublyCutIndexs.size();
		String[] mergedData = null;							

		if(  doublyCutIds.size() == doublyCutIndexsLenght) {
			mergedData = new String[normalData.size()+doublyCutIds.size()];

			int index = 0;
			int normalIndex = 0;						   

			for (int i = 0; i < mergedData.length; i++) {		

				int processIndex = -1;

				if(index < doublyCutIndexsLenght){
					processIndex = (Integer) doublyCutIndexs.get(index);
				}

				if(i == processIndex){


					mergedData[i] = (String) doublyCutIds.get(index);
					index++;
					continue;

				}


				else if(normalIndex < normalData.size()) {				
					mergedData[i] =  normalData.get(normalIndex);				

				}
				else{
					System.out.println("wrong length" + normalIndex + " " + normalData.size());

					mergedData[i] = normalData.get(normalData.size()-1);



				}
				normalIndex++;


			}	

			return CGHUtil.stringArrayToArrayList(mergedData);

		}

		else
		{
			objLogger.error("mergeNormalAndDoublyCutids api .... length of result and doublyCut index does not match");	
			System.out.println("mergeNormalAndDoublyCutData api .... length of result and doublyCut index does not match for" +chr);

			return (ArrayList) normalData;
		}
	}

	/**
	 * Gives every per-array map and list a new instance and clears the arrays and dipCounter.
	 * nonDipCounter, MaleSex and cnAssigner are reassigned during each pass instead, and the
	 * pseudoautosomal bounds are not touched.
	 */
	public void reset(){
		this.mapMaxCNVal= new LinkedHashMap <String, Float>();
		this.chr_snplr_size = new LinkedHashMap <String, Integer> ();
		this.chr_snpid_size = new LinkedHashMap <String, Integer> ();
		this.intv_snplr = new LinkedHashMap <Interval, List<Integer>> ();
		this.intv_snpid = new LinkedHashMap <Interval, List<String>> ();	
		this.diploidLR = null;
		this.diploidIds = null;
		this.snpIDsRemNanAvg = null;
		this.isDipSNP = null;
		this.nonDipInterval = new ArrayList <Interval>();
		this.dipCounter = 0;	
		this.snpPositions = new ArrayList ();

	}




	/**
	 * Returns two rates over the non-NaN values: the share within 0.05 of a whole number, and that
	 * share minus the NaN count over the non-NaN count. For 100 values with 10 NaN and 81 near a
	 * whole number, these are 0.9 and about 0.789. With no non-NaN values, both come out NaN.
	 */
	private float[] CalculateCallRate(int[] uncut, float [] finalLogRatio){
		float[] callrate = new float[2];

		NaNRemoveRefill nanRemovalObject = new NaNRemoveRefill();
		ArrayList nanPositions = nanRemovalObject.obtainNaNPositions(finalLogRatio);
		finalLogRatio = nanRemovalObject.removeNaNPositions(
				finalLogRatio, nanPositions, false, null);

		int threeCalls = 0;
		float callRate = 0;

		for (int i = 0; i < finalLogRatio.length; ++i) {
			// For example, 2.96 counts as a call because it is 0.04 from 3, while 2.9 does not.
			if (Math.abs(finalLogRatio[i] - Math.round(finalLogRatio[i])) <= 0.05) {
				++threeCalls;
			}
		}
		callRate = (float)threeCalls / finalLogRatio.length;

		float newFraction = callRate - (float)nanPositions.size() / finalLogRatio.length;
		callrate[0]=callRate;
		callrate[1]= newFraction;
		return callrate;
	}

	/**
	 * Concatenates the stored copy-number intervals of the named chromosomes in list order.
	 */
	private List <Interval> getAllRegions(SNPResult snpResult, List<String> chromosomeNames){

		List <Interval> allIntervals=new ArrayList<Interval>();
		for(String chrid:chromosomeNames){
			List <Interval> chrIntervals = snpResult.get_AbsCN_IntervalWithCN(chrid);

			allIntervals.addAll(chrIntervals);
		}

		return allIntervals;

	}

	/**
	 * Sets the chrX and chrY pseudoautosomal bounds for the design's genome build, matched
	 * case-insensitively against Hg18 and Hg19; any other build leaves the fields as they were.
	 */
	private void populate_PAR_Region(IMicroArray microArray){

		if(microArray!=null){
			String genomeBuild = microArray.getDesign().getGenomeBuild();
			//for HG18
			if(genomeBuild.equalsIgnoreCase("Hg18")){

				chrx_p_beg = 0;
				chrx_p_end = 2709519;

				chrx_q_beg = 154584236;
				chrx_q_end = 154913753;

				chry_p_beg = 0;
				chry_p_end = 2709519;
				chry_q_beg = 57443437;
				chry_q_end = 57772953;

			}
			else if(genomeBuild.equalsIgnoreCase("Hg19")){

				chrx_p_beg = 60000;
				chrx_p_end = 2699519;

				chrx_q_beg = 154931043;
				chrx_q_end = 155260559;

				chry_p_beg = 10000;
				chry_p_end = 2649519;
				chry_q_beg = 59034049;
				chry_q_end = 59363565;

			}
		}

	}


	/**
	 * For each non-autosomal chromosome, this adjusts its stored intervals' mean log ratios for
	 * reference sex and clone fraction, and lets the stored assigner give them copy numbers. It
	 * then writes a per-probe copy-number array and a pseudoautosomal copy-number array to the
	 * SNPResult. An exception skips the remaining chromosomes and is only logged.
	 */
	private  void calculate_TCN_Non_Autosomes(IMicroArray microArray, float cnBuffer, SNPResult snpResult, float cloneFraction, float dlr, float oldRefCorrection)
	{
		try
		{

			String[] SexChromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(microArray.getDesign(),false);
			// This is the SNPResult's stored assigner, not the SNPCNAssigner built in processStep.
			IAssigner assigner = snpResult.getCNAssigner();

			boolean isMaleReference = microArray.getGenotypeReference().isGenderMale();

			for(String chrId: SexChromosomes ){

				List intervals = snpResult.get_AbsCN_IntervalWithCN(chrId);

				float[] sLrValues = microArray.getLogRatios(chrId);

				List finalRefinedIntervals = new ArrayList();

				if(intervals !=null){
					//calculate the recentermean and mean for the interval

					for(Iterator itr = intervals.iterator(); itr.hasNext() ; ) 
					{
						Interval workingInterval = (Interval)itr.next();

						// The result holds just the interval, so each stored interval is processed
						// once.
						List pseudoAutosomalRegions = breakOnPseudoAutosomalRegion(chrId, workingInterval, microArray, sLrValues);

						for(Interval intv: (List<Interval>)pseudoAutosomalRegions){

							// Male samples: on a male reference, non-pseudoautosomal intervals
							// lose the reference correction; on a female reference,
							// non-pseudoautosomal chrY intervals become NaN.
							if(assigner.getMaleSample()){

								if(isMaleReference){

									if(!(intv.isPseudoAutosomal()))
									{
										intv.recentermean-=oldRefCorrection;
									}
								}
								else{
									//Female reference: chromosome Y data is ignored
									if(chrId.equalsIgnoreCase("chrY") &&  (!intv.isPseudoAutosomal())){

										intv.recentermean =  Float.NaN;
									}
								}

								// Adds back the normal-cell share in linear space. For example,
								// recentermean -1 (ratio 0.5), cnBuffer 1 and cloneFraction 0.6
								// give 0.5 + 0.5 * 1 * 0.4 = 0.7, whose log2 is about -0.515; mean
								// gets the same value.
								float newLRValue = (float) (Math.pow(2, intv.recentermean) + 0.5f*(cnBuffer)*(1-cloneFraction));									    					    			
								intv.recentermean = FinderUtils.log2(newLRValue);				    				   
								intv.mean = FinderUtils.log2(newLRValue);

							}

							else{

								// Female samples get the same sex-based adjustments but no
								// clone-fraction rescaling.
								if(!(intv.isPseudoAutosomal())){
									if(isMaleReference){
										intv.recentermean -= oldRefCorrection;																									    	  
									}
									else{

										if(chrId.equalsIgnoreCase("chrY")){
											intv.recentermean = Float.NaN;

										}

									}
								}
							}

							finalRefinedIntervals.add(intv);

						}

					}

					int noOfProbesInChromosome = microArray.getDesign().getNoOfProbesInChromosome(chrId);	    	
					assigner.setDLR(dlr);
					System.out.println("Nonautosome regions");

					// Copy numbers are assigned by the stored assigner from the refined intervals
					// and the chromosome's probe count, after the array's DLR has been set on it.
					List updatedIntervals = assigner.assignCNforRegions(finalRefinedIntervals,  noOfProbesInChromosome);

					snpResult.set_AbsCN_IntervalWithCN(updatedIntervals, chrId);	    		  
				}

				//SET THE CN FOR THE CHROMOSOME NON_AUTOSOMAL REGIONS
				float[] sexCN = new float[sLrValues.length];

				// Probes outside any interval default to 1 on a male reference and 2 on a female
				// one; each interval's copy number then covers its index range, clipped to the
				// array length.
				if(microArray.getGenotypeReference().isGenderMale()){

					Arrays.fill(sexCN,1);

				}
				else{
					Arrays.fill(sexCN,2);
				}

				for(int q=0;q<finalRefinedIntervals.size();q++){

					Interval intv = (Interval)finalRefinedIntervals.get(q);

					for(int pos = intv.begInd; pos <= Math.min(intv.endInd, sLrValues.length-1); pos++){
						sexCN[pos] = intv.cn;
					}

				}

				snpResult.set_AbsCN_Sex_Chromosomes(sexCN,chrId);					

				{

					//POPULATE THE PSUDOAUTOSOMAL REGION
					//ALL OTHER REGIONS ARE DIPLOID.				
					float[] pseudocCN = new float[sLrValues.length];

					// The pseudoautosomal array defaults to 2, and only pseudoautosomal intervals
					// have their copy numbers copied in.
					Arrays.fill(pseudocCN,2);

					for(int q=0;q<finalRefinedIntervals.size();q++){									
						Interval intv = (Interval)finalRefinedIntervals.get(q);
						if(intv.isPseudoAutosomal()){
							for(int pos = intv.begInd; pos <= Math.min(intv.endInd, sLrValues.length-1); pos++){
								pseudocCN[pos] = intv.cn;
							}
						}									
					}
					//FINDOUT PSEUDOAUTOSOMAL REGION
					Object pseudoAutosomalRegions = microArray.getDesign().getData("IsPseudoautosomal",chrId);

					// The design's flags may arrive as a list, a float array or a double array;
					// any other type leaves the list, and so the stored result, empty.
					ArrayList pseudoAutosomalFlags = new ArrayList();
					if (pseudoAutosomalRegions instanceof ArrayList)
					{
						pseudoAutosomalFlags = (ArrayList)pseudoAutosomalRegions;
					}
					else if (pseudoAutosomalRegions instanceof float[])
					{
						pseudoAutosomalFlags=CGHUtil.floatArrayToArrayList((float[])pseudoAutosomalRegions);
					}
					else if (pseudoAutosomalRegions instanceof double[])
					{
						pseudoAutosomalFlags=CGHUtil.doubleArrayToArrayList((double[])pseudoAutosomalRegions);
					}
					ArrayList pseudoCN = new ArrayList();
					// Flag q selects pseudocCN[q], so the flags and log ratios must share probe
					// order; for example, flags [1, 0, 1] keep entries 0 and 2.
					for (int q = 0; q < pseudoAutosomalFlags.size(); ++q){
						Object pseudoAutosomalFlag =pseudoAutosomalFlags.get(q);

						// Only number entries equal to 1 count as pseudoautosomal, including
						// values converted from float or double arrays.
						if((pseudoAutosomalFlag instanceof Number) && (((Number)pseudoAutosomalFlag).doubleValue()==1)){

							pseudoCN.add(new Float(pseudocCN[q]));
						}
					}

					snpResult.set_AbsCN_Pseudo_Autosomes(CGHUtil.arrayListToFloatArray(pseudoCN),chrId);	

				}		
			}
		}

		catch (Exception ex)
		{

			ex.printStackTrace();
			objLogger.error(new CGHException(1000, ex));
		}


	}



	/**
	 * Returns a new one-element list holding the given interval object itself, so the caller's
	 * edits change that same object.
	 */
	private List<Interval> breakOnPseudoAutosomalRegion(String chrName, Interval workingInterval, IMicroArray microArray, float[] sLrValues){

		List<Interval> list = new ArrayList<Interval>();
		list.add(workingInterval);
		return list;

	}


	/**
	 * Method returns a new interval for the given positions.
	 * 
	 * @param begPos
	 * @param endPos
	 * @param chr
	 * @param logRatios
	 * @param microArray
	 * @param chromosome
	 * @param isPseudoGene
	 * @return
	 */
	private Interval createNewInterval(int begPos, int endPos,
			int chr, float [] logRatios, IMicroArray microArray, String chromosome, boolean isPseudoGene) {
		int[] indices = null;
		WBinarySearchForChrStartStop objSearch = new WBinarySearchForChrStartStop();
		try {

			// A binary search maps the start and end positions to the chromosome's probe indices.
			indices = objSearch.getIndexes(microArray.getDesign() , chromosome, begPos, endPos);

		} catch (Exception ex1) {
			objLogger.error(CGHUtil.getDebugMsg(1010,
					"Error while calculating required indexes."));
		}

		float[] logRatiosForInterval = ((MicroArrayBase)microArray).extractDataForStartStop(logRatios, indices);
		// The median of the interval's log ratios serves as both the mean and the recentred mean.
		float windowMean = MathUtil.calcMedianfloatArray(logRatiosForInterval);

		Interval newInterval = new AberrantInterval();

		newInterval.begPos = begPos;
		newInterval.endPos = endPos;
		newInterval.chr = chr;

		// A copy number of -1 leaves the interval unassigned, and diploidIdChr leaves such
		// intervals out of nonDipInterval.
		newInterval.cn = -1.0f;

		newInterval.isAberrant = true;
		newInterval.isPseudoAutosomal=isPseudoGene;
		newInterval.numOfNonNaNProbes = logRatiosForInterval.length
				- NaNRemoveRefill.nanProbeSize(logRatiosForInterval);
		newInterval.mean = windowMean;
		newInterval.recentermean =(  windowMean);

		newInterval.begInd = indices[0];
		newInterval.endInd = indices[1];
		return newInterval;
	}



	/**
	 * The ranges are set by populate_PAR_Region for the array's genome build. A build other than
	 * Hg18 or Hg19 leaves them as they were: 0, so that no interval is pseudoautosomal, until an
	 * earlier array of this step set them.
	 */
	private boolean CheckPsuedoAutosmal(Interval intv, String chrId){
		boolean isPsuedoAutosomal = false;

		// Only the interval's start is tested, against half-open ranges; with the Hg19 bounds, a
		// chrX interval starting at 100000 is pseudoautosomal wherever it ends. A match sets the
		// interval's flag, and a non-match never clears it.
		if(chrId.equalsIgnoreCase("chrX")){

			if((intv.begPos >= chrx_p_beg && intv.begPos  < chrx_p_end)
					||  (intv.begPos >= chrx_q_beg && intv.begPos <chrx_q_end)){
				isPsuedoAutosomal = true;
				intv.isPseudoAutosomal=true;
			}

		}

		if(chrId.equalsIgnoreCase("chrY")){

			if((intv.begPos >= chry_p_beg && intv.begPos  < chry_p_end)
					||  (intv.begPos >= chry_q_beg && intv.begPos <chry_q_end)){
				isPsuedoAutosomal = true;
				intv.isPseudoAutosomal=true;
			}

		}			  

		return isPsuedoAutosomal;

	}

}
