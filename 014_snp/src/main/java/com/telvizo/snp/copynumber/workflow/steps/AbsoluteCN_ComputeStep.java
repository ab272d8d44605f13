/*
 * Computes absolute copy number for each SNP-capable array from its smoothed log ratios and stores
 * the fitted model on the array's SNP result. Before the loop, each design cache of the selected
 * experiment is emptied and the workspace recompute map is cleared. Each array gets or creates an
 * aberration result and an SNP result, and an existing SNP result is reused only when the
 * recompute check asks for it. A CNAssignerCancer is then fitted on autosomal data unless the
 * computation is already recorded as done. Per-array recompute flags are published to the
 * workspace only after every array has been handled, and a failure on one array is logged without
 * stopping the others.
 */
package com.telvizo.snp.copynumber.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.copynumber.CNAssigner;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.workflow.AbsoluteCNUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>Description: Workflow step that computes the absolute Copy Number for each array
 * from its smoothed log ratios, using CNAssignerCancer.
 * </p>
 * @see CNAssignerCancer
*/
public class AbsoluteCN_ComputeStep implements Step {

	private static final long serialVersionUID = 242485061430415616L;
	private static Logger objLogger = Logger.getLogger(AbsoluteCN_ComputeStep.class.getName());


	   /* (non-Javadoc)
		 * @see com.telvizo.cgh.workflow.steps.Step#processStep(java.lang.Object)
		 */
	public Object processStep(Object arg0) throws CGHException {
		// The single-argument form does no work and returns null, so callers need the two-argument
		// overload to get results.
		return null;
	}

	public AbstractResults processStep(MicroArrayInfo[] microArrayInfo,
			AbstractResults absResults) throws CGHException {
		objLogger.debug("Starting AbsoluteCN_ComputeStep.processStep()");

		boolean needToRecompute = false;
		SNPConfig.getProperty("SNP_RESET_CN", false);

		if (microArrayInfo != null && microArrayInfo.length > 0) {
			WorkSpace wsp = WorkSpace.getInstance();
			Experiment exp = wsp.getSelectedExperiment();
			if (exp != null) {

				Design[] allDesigns = exp.getDesigns();

				if (allDesigns != null) {
					for (int i = 0; i < allDesigns.length; i++) {
						Design design = allDesigns[i];
						// Caches are emptied before any array is read, so data read for this run
						// does not come from an earlier design cache.
						design.emptyCache();
					}
				}
			}

			// Readers of this key see null for the whole run; the filled map is set only after the
			// loop.
			wsp.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, null);
			// Keyed by array id with a Boolean recompute flag. Only arrays whose existing SNP
			// result was reused get an entry.
			HashMap augMatrixByChromosome = new HashMap();
			CNAssignerCancer cnAssigner;
			for (int i = 0; i < microArrayInfo.length; i++) {	
				try {
				IMicroArray array = microArrayInfo[i].getArray();
				// Only wrapper arrays are processed; other arrays get no result and no map entry.
				if(!(array instanceof IMicroArrayWrapper)){
					objLogger.warn("AbsoluteCN_Compute can't be run on normal array"+array.getName());
				} else {
					((MicroArrayBase) array).clearCache();

	                //get the genotype reference used in the analysis
	 				GenotypeReference genoReference = wsp.getGenotypeReferences().getGenotypeReference(array.getGenotypeReferenceName());

	 				// Without a genotype reference the array is skipped after a progress message,
	 				// so it also gets no map entry.
	 				if (genoReference == null)
					{
						objLogger.error("GenotypeReference with name " +
									 array.getGenotypeReferenceName() + " was not found");
						CGHUtil.setProgressMessage(array.getName() + " array does not have a valid genotype reference associated. SNP analysis will not run for this array.", 3);
						   continue;
					}

	 				AberrationResult absResult = (AberrationResult) absResults
					.getResultById(array.getId());

	 				// A new result is registered under the array id so that later steps can find
	 				// it with getResultById.
	 				if (absResult == null) {
	 					absResult = new ADTypeAberrationResult();
	 					absResult.setArrayID(array.getId());
	 					absResults.addResult((Result) absResult);
	 				}

	 				SNPResult snpResult = absResult.getSnpResult();

	 					// An SNP result belongs to this aberration result only if its id ends with
	 					// the aberration result id, which matches the "SNP#" + id naming used when
	 					// one is created.
	 					if(snpResult!=null&&snpResult.getResultId().endsWith(absResult.getResultId()))
	 					{
	 					   // The old reference id is kept before being overwritten, so the
	 					   // recompute check can compare it with the new one.
	 					   String prevGenotypeReference = snpResult.getGenotypeReferenceId();
	 					   snpResult.setCurrentASCNVersion();
	 					   //set the genotype reference used for analysis
	 					   snpResult.setGenotypeReferenceId(genoReference
	 								.getId());

	 					   Boolean ishSNP= (Boolean)wsp.get(CGHWorkspaceKeys.LOH_FLAG);
		 					if(ishSNP!=null&&ishSNP.booleanValue())
		 					{

		 						snpResult.setCurrentLOHVersion();
		 					}

		 					// When no recompute is needed, the continue skips both result
		 					// rebuilding and the copy-number fit. The flag is recorded either way.
		 					needToRecompute = SNPUtil.recumputeSNPAnalysis(wsp.getSelectedExperiment(), snpResult,false, ishSNP, prevGenotypeReference);
		 					augMatrixByChromosome.put(array.getId(), Boolean.valueOf(needToRecompute));
		 					if(!needToRecompute)continue;
						}
	 				// A reused result that needs recomputing fails this test and is kept. Only a
	 				// missing or mismatched result is replaced.
	 				if(snpResult==null||!(snpResult.getResultId().endsWith(absResult.getResultId())))
	 				{
	 					snpResult = new SNPResult("SNP#"+absResult.getResultId());
	 					snpResult.setArrayID(array.getId());
	 					snpResult.setDesignId(array.getDesignIdentifier());
	 					//set the genotype reference used for analysis
	 					snpResult.setGenotypeReferenceId(genoReference
	 								.getId());

	 					snpResult.setCombinedArray(absResult.isCombinedArray());

					Integer selCtx = (Integer)wsp.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
					String selXMLReslut = exp.getExperimentResultList()
							.getSelectedResultInContext(
									CGHUtil.getApplicationContextName(selCtx));
					// With no selected result in the current context, the version bookkeeping is
					// skipped, but the new SNP result is still attached.
					if (selXMLReslut != null) {
						ExperimentalConditionCGH exCondition =
								(ExperimentalConditionCGH)
										exp.getExperimentResultList()
												.getExperimentalCondition(
														selXMLReslut);

						boolean hSNP = false;

						Boolean isHSNP = (Boolean) wsp.get(CGHWorkspaceKeys.LOH_FLAG);
						if (isHSNP != null&&isHSNP.booleanValue()){
							hSNP = true;

						}

						// Actual versions are copied from current versions only when the condition
						// check passes. LOH versions are handled only when the LOH flag is set.
						if (SNPUtil.checkExperimentCondition(exCondition,
								hSNP, false, false, true)) {
							// -1 marks a version that has not been set yet
							if (snpResult.getCurrentASCNVersion() == -1) {
								snpResult.setCurrentASCNVersion();
							}
							snpResult.setActualASCNVersion(snpResult.
									getCurrentASCNVersion());
							if (hSNP) {
								if (snpResult.
								getCurrentLOHVersion() == -1) {
									snpResult.setCurrentLOHVersion();
								}
								snpResult.setActualLOHVersion(snpResult.getCurrentLOHVersion());
							}
						}
					}
					absResult.setSnpResult(snpResult);

	 				}


	 		// This standard deviation comes from the workspace's experimental condition and is
	 		// passed to every smoothed log-ratio read below.
	 		float logRatioSTDMinus = array.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
			   // Arrays already marked as computed keep their existing model and only log a
			   // message.
			   if(!AbsoluteCNUtil.isAbsCNcomputationDoneForArray(array, absResult))
			   {
				   objLogger.info("AbsCN computation started for array: "+array.getName());
		        if (genoReference != null)
		        {
		          		cnAssigner = new CNAssignerCancer(CNAssignerCancer.REF_CORRECT,
											CNAssignerCancer.MAX_ITERATIONS,
											.7f);
		          		// With useallChr false, compute receives only the autosomal block. The
		          		// chrX and other-chromosome data gathered below go only into the merged
		          		// array.
		          		cnAssigner.useallChr = false;

		          		//get chromosome list
		          		String[] chrFilter = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(array.getDesign(),true);

		          		//extract the smoothed Log Ratio from the microarray for autosomals
		          		float[] autoSomalData =
		          		NaNRemoveRefill.onlyRemoveNaNs(array.
		          									   getSmoothedLogRatio(
		          											   chrFilter,logRatioSTDMinus));

		          		//prepare the gender specific normalization of chrX
		          		String[] otherChrs = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(array.getDesign(),false);
		          		// Row 0 holds autosomal data, row 1 chrX, and row 2 the non-chrX other
		          		// chromosome seen last, since each one overwrites row 2. A row stays null
		          		// if no such chromosome exists.
		          		float[][] finalData = new float[3][];
		          		finalData[0] = autoSomalData;
		          		for (String chr : otherChrs){
		          			if(chr.equalsIgnoreCase("chrX")){
		          				float[] chrXData =
			          				NaNRemoveRefill.onlyRemoveNaNs(array.
			          									   getSmoothedLogRatio(
			          											   chr,logRatioSTDMinus));

		          				// Worked example: a chrX median of -0.5 gives -0.5 - max(-0.5,
		          				// -0.2) = -0.3 before dividing by REF_CORRECT. Any median at or
		          				// above -0.2 gives 0.
		          				float mean = FinderUtils.calcMedian(chrXData);
		          				float totalOffsetAfterNorm = mean -
		          					  (float)Math.max(mean, -0.2);
		          			    totalOffsetAfterNorm = totalOffsetAfterNorm/CNAssigner.REF_CORRECT;

		          				finalData[1] = chrXData;

		          				float[][] g0 = new float[chrFilter.length][];
		          				for(int t=0; t<chrFilter.length; t++)
		          					g0[t] = array.getGreenSignalValue(chrFilter[t]);

		          				float[] greenAutosomal = CGHUtil.merge2DTo1D(g0);
					           float[] greenchrX = array.getGreenSignalValue(chr);

					           // This is log2 of the ratio of the chrX green median to the
					           // autosomal green median.
					           double greenOffsetAfterNorm = (double)FinderUtils.log2(FinderUtils.calcMedian(greenchrX) / FinderUtils.calcMedian(greenAutosomal));
					           // For example, a chrX green median of 400 against an autosomal
					           // median of 1000 gives log2(0.4) ≈ -1.32, so the sample is marked
					           // male. chrX is kept as read, and the loop moves to the next
					           // chromosome.
					           if(greenOffsetAfterNorm < -0.5)
					           {
					        	   cnAssigner.setMaleSample(true);
					        	   finalData[1] =  chrXData;
					        	   continue;
					           }

					           // In the ±0.5 band with a male reference, chrX is kept unchanged.
					           // Above 0.5, or in the band with a non-male reference, the chrX
					           // array is passed to scalarSubtract with REF_CORRECT; row 1 already
					           // refers to this same array object.
					           if(greenOffsetAfterNorm >= -0.5 && greenOffsetAfterNorm <= 0.5 && genoReference.isGenderMale()){
					        	   if (genoReference.isGenderMale()){

					        		   cnAssigner.setMaleSample(true);


					        	   }
					        	   finalData[1] =  chrXData;
	  				             }else{
		          					FinderUtils.scalarSubtract(chrXData, CNAssigner.REF_CORRECT);
					           }

	  				           }else{
		          					// Non-chrX other chromosomes are read with the same NaN
		          					// removal as the autosomes.
		          					finalData[2] =
		          						NaNRemoveRefill.onlyRemoveNaNs(array.
		                								   getSmoothedLogRatio(
		                										   chr,logRatioSTDMinus));
		          			}
		          		}
		          		//preparing the data
		          		autoSomalData = CGHUtil.merge2DTo1D(finalData);
		          		if(cnAssigner.useallChr){
		          			cnAssigner.compute(autoSomalData,
			          				CNAssigner.MAX_NUM_PEAKS,
			          				CNAssigner.MAX_PEAKFINDER_ITERATIONS,
			          				CNAssigner.CLONE_LIMIT);
		          		} else{
		          			cnAssigner.compute(finalData[0],
		          				CNAssigner.MAX_NUM_PEAKS,
		          				CNAssigner.MAX_PEAKFINDER_ITERATIONS,
		          				CNAssigner.CLONE_LIMIT);
		          		}

		          		// The Gaussians are stored under the key "cgh", and the assigner is kept
		          		// on the SNP result for later use.
		          		snpResult.set_GAUSS_PARAM("cgh",cnAssigner.getGaussians());
		          		snpResult.setCNAssigner(cnAssigner);

		        }else{
		        	objLogger.error("Could not find the genotype reference for array " + array.getName());
		          }
			   objLogger.info("AbsCN computation completed for array: "+array.getName());

			  }
			  else
			  {
				  objLogger.info("Absolute CN Computation is done for array " + array.getName());
			  }

				}
				}catch (Exception e) {
					// Both catches log and continue, so one failing array leaves the remaining
					// arrays processed. The Throwable catch also covers Errors.
					objLogger.error("Array " + "AbsoluteCN_ComputeStep failed for array: " + microArrayInfo[i].getName());
					objLogger.error(new CGHException(1000, e));
					e.printStackTrace();
				}catch (Throwable e) {
					objLogger.error("Array " + "AbsoluteCN_ComputeStep failed for array: " + microArrayInfo[i].getName());
					objLogger.error(new CGHException(1000, e));
					e.printStackTrace();
				}
			}
			// Published only after all arrays are done. Arrays that skipped or failed before the
			// recompute check have no entry.
			wsp.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, (Object) augMatrixByChromosome);
			objLogger.debug("Finished AbsoluteCN_ComputeStep.processStep()");
		}
		// The same results object is returned with any new results added. Null or empty input
		// returns it untouched, without any workspace change.
		return absResults;
	}

}
