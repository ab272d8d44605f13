/*
 * Recenters each array's copy-number fit so that its diploid peak sits at the corrected position,
 * then records which arrays need their SNP results recalculated. Results are visited in order. The
 * workspace's previous CHANGED_PEAK_INFO_LIST, matched by index, decides whether an array is
 * skipped, refit from the peak the user changed, or refit from scratch over the autosomes. Each
 * refit shifts the fitted peaks and Gaussians, rediagnoses, and adds the cumulative correction to
 * the array and to persistence. The static CHECK_DIPLOID_FLAG and the workspace
 * DIPLOID_CENTRALIZATION_FLAG are false during the run and restored in finally, and the map of
 * array id to recalculation flag is published only after the whole loop succeeds.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.misc.SNPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DiploidCentralizationStep implements Step {
	private static final long serialVersionUID = -4367962501624560683L;
	private static Logger objLogger = Logger.getLogger(DiploidCentralizationStep.class.getName());
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Shared by every instance because it is static; the two-argument processStep sets it to false
	 * on entry and back to true in its finally block.
	 */
	public static boolean CHECK_DIPLOID_FLAG = true;

	@Override
	public Object processStep(Object processItem) {
		// The generic Step entry returns its input untouched; the centralization work is done only
		// by the two-argument overload.
		return processItem;
	}

	/**
	 * Returns the same results object it was given, with SNP results replaced in place. A null
	 * condition or null results returns at once, before the flags or the workspace map are
	 * touched.
	 */
	public AbstractResults processStep(AbstractResults aberrationResults,
			ExperimentalConditionCGH condition) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"Running DiploidCentralization"));
		
		if(condition == null) {
			objLogger.fatal("ExperimentalConditionCGH passed to DiploidCentralization step is NULL. Skipping DiploidCentralization Step.");
			return aberrationResults;
		}
		if(aberrationResults == null) {
			objLogger.fatal("aberrationResults passed to DiploidCentralization step are NULL. Skipping DiploidCentralization Step.");
			return aberrationResults;
		}
		
		SNPResult snpResult = null;
		GenotypeReference gReference = null;
		MicroArrayBase microArray = null;

		// The map stays null if an exception aborts the loop, since the outer catch never sets it
		// again.
		ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, null);
		CHECK_DIPLOID_FLAG = false;
		ws.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, false);

		try {
			HashMap<String, Boolean> arraysNotforRecalculation = new HashMap<String, Boolean>();
			Object oldList = ws.get(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST);

			/*
			 * oldList contains the list of info about the diploid peak of
			 * each array from the previous run.
			 */

			ArrayList<PeakChangedInfo> peak_changed_info_list = null;

			if (oldList != null) {
				// The cast is unchecked, and entries are read by the same position as
				// aberrationResults, so both lists must be in the same order and the info list
				// must be at least as long.
				peak_changed_info_list = (ArrayList<PeakChangedInfo>) oldList;
			}

			for (int index = 0; index < aberrationResults.size(); index++) {
				CNAssignerCancer cgh = null;
				// Keeps the stored correction of a changed-peak array so that it can be handed to
				// the manual step if refitting fails.
				float old_correction = 0.0F;
				ADTypeAberrationResult existingResult = (ADTypeAberrationResult) aberrationResults.get(index);
				snpResult = existingResult.getSnpResult();
				
				try {
					// Any exception here, including a null SNP result or an assigner of another
					// type, leaves cgh null.
					cgh = (CNAssignerCancer) snpResult.getCNAssigner();
				} catch (Exception e) {
					cgh = null;
				}
				microArray = (MicroArrayBase) existingResult.getMicroArray();

				boolean peak_changed = false;
				
				if (peak_changed_info_list != null) {
					PeakChangedInfo peakChangedInfo = peak_changed_info_list.get(index);

					// Arrays whose peak did not change, or changed but not for diploid
					// centralization, are marked false in the map and skipped entirely.
					if (!(peakChangedInfo.isChange())) {
						arraysNotforRecalculation.put(microArray.getId(), false);
						continue;
					} else {
						if(!peakChangedInfo.isChangeInDiploidCentrailzation()) {
							arraysNotforRecalculation.put(microArray.getId(), false);
							continue;
						}
						peak_changed = true;
						arraysNotforRecalculation.put(microArray.getId(), true);
						// The stored correction is read and then zeroed. The refit later writes
						// the new cumulative value, last correction plus new correction.
						old_correction = existingResult.getRecordNormalization().getDiploidCentralizationCorrection();
						existingResult.getRecordNormalization().setDiploidCentralizationCorrection(0.0F);
					}
				}

				gReference = ws.getGenotypeReferences().getGenotypeReference(microArray.getGenotypeReferenceName());
				// The dispersion comes from the statistics for the workspace's experimental
				// condition, not from the condition passed in.
				float cmatDispersion = (microArray.getStats(WorkSpace.getInstance().getExperimentalCondition())).getStat(Statistics.DLR_STD_DEV).floatValue();

				float old_diploid_correction_value = 0.0F;
				boolean val = microArray.isDiploidValueAdjustedForSetting(condition);
				
				// An unchanged array that is already adjusted for this condition reapplies its
				// stored centralizer. A fit is recomputed only when checkSNPResult returns a new
				// result that has no assigner.
				if((!peak_changed) && val) {
					microArray.applyDiploidCentralizerForSetting(condition);
					old_diploid_correction_value = microArray.getDiploidCentralizersList().getDiploidCentralizer(condition).getCorrection();
						objLogger.debug("MicroArray " + microArray.getName()
										+ " has already recentered diploid peak. Skipping this array.");

						SNPUtil.currentSettings = condition;
						// A null return from checkSNPResult means no recalculation is needed, and
						// the array is skipped.
						SNPResult snpResultNew = SNPUtil.checkSNPResult(snpResult, existingResult, gReference, arraysNotforRecalculation, microArray);
						if(snpResultNew != null) {
							snpResult = snpResultNew;
							existingResult.setSnpResult(snpResult);
							
							cgh = (CNAssignerCancer) snpResult.getCNAssigner();
				
							if (cgh == null) {
								cgh = new CNAssignerCancer(IAssigner.REF_CORRECT, IAssigner.MAX_ITERATIONS, IAssigner.MIN_ANEUPLOID_FRAC);
								SNPUtil.compute_4_Array_Autosomes(cgh, snpResult, microArray, gReference, cmatDispersion);
								old_diploid_correction_value = cgh.getPeak2correction();
								// The fresh fit is shifted by its own peak2correction, and that
								// value alone is recorded below; no earlier correction is added to
								// it.
								cgh = correctTheAssigner(cgh,
										old_diploid_correction_value, 0.0F);
								// The sample is diagnosed into the data directory's temp folder (distribution and peaks files).
								String dirName = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
								// diagnose writes its distribution and peaks files under the temp
								// folder and returns the fit map that is stored on the SNP result.
								HashMap<String, Object> fit = cgh.diagnose(dirName, dirName + "distribution.txt",
										dirName + "Peaks.txt", microArray.getName());
								System.out.println("Recentralization factor:" + old_diploid_correction_value);
								objLogger.info("Recentralization factor:" + old_diploid_correction_value);
								microArray.addDiploidCentralizationCorrection(old_diploid_correction_value, condition);
								microArray.applyDiploidCentralizerForSetting(condition);
								
								snpResult.setCGHFit(fit);
								snpResult.setCNAssigner(cgh);
								existingResult.setSnpResult(snpResult);
								((AberrationResult)aberrationResults.getResultById(microArray.getId())).setSnpResult(snpResult);
							}
						}else {
							objLogger.debug("Recalcuation not required" + microArray.getName());
							continue;
						}
				} else {
					// A changed-peak array starts from the correction the user last applied. Other
					// arrays start from 0, so their stored total is just the new value.
					if (peak_changed) {
						old_diploid_correction_value = peak_changed_info_list.get(index).getLastCorrectionValue();
						objLogger.debug("Old Diploid Correction value: " + old_diploid_correction_value);
					}

					// The current centralizer index is reset to -1 on the array, and for a wrapper
					// on its SNP array as well, before a new correction is added.
					microArray.getDiploidCentralizersList().setCurrentIndex(-1);
					if (microArray instanceof MicroArrayWrapper) {
						((MicroArrayBase) ((MicroArrayWrapper) microArray).getSnpArray()).getDiploidCentralizersList().setCurrentIndex(-1);
					}
					objLogger.debug("Adjusting Diploid peak for MicroArray " + microArray.getName());
					 
					if (!peak_changed) {
						SNPResult snpResultNew = SNPUtil.checkSNPResult(snpResult, existingResult, gReference, arraysNotforRecalculation, microArray);
						if(snpResultNew != null) {
							snpResult = snpResultNew;
							existingResult.setSnpResult(snpResult);
						}else {
							objLogger.debug("Recalcuation not required" + microArray.getName());
							continue;
							
						}
					}
					try {
						objLogger.debug("Starting adjusting diploid peak for array " + microArray.getName());
						String[] autoSomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(microArray.getDesign(), true);
						// Only designs with at least one autosome are recentred; otherwise this
						// array keeps its result unchanged.
						if ((autoSomes != null) && (autoSomes.length > 0)) {
							float new_diploid_correction_value = 0.0F;
							if (peak_changed) {
								cgh = (CNAssignerCancer) snpResult.getCNAssigner();
								
								// When a peak-history log exists for the running workflow and the
								// result is a virtual diploid, the assigner is rebuilt by
								// VirtualDiploidBuilder. This happens only if exactly one CN peak
								// remains, with that CN taken as the best ploidy.
								if (new File(SerializationUtil.getBinaryFileName(10, (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID), "PeakHistoryLog")).exists() && snpResult.isVirtualDiploid()) {
									CombinedPeaks peaks = cgh.getPeaks();
									float[] diploidPeaks = new float[peaks.getCN().size()];
									for (int cnt = 0; cnt < diploidPeaks.length; cnt++) {
										diploidPeaks[cnt] = peaks.getCN().get(cnt).floatValue();
									}
				
									if (diploidPeaks.length == 1) {
										cgh.setBestPloidy((int) (diploidPeaks[0]));
										cgh = changeAssignerAsVirtualDiploidSetByUser(cgh, snpResult, microArray);
									} 
								}
								// For a changed peak the correction is read from the existing
								// assigner's peaks rather than from a new fit.
								new_diploid_correction_value = findCorrectionValueForChangedPeak(cgh);
							} else {
								cgh = new CNAssignerCancer(IAssigner.REF_CORRECT, IAssigner.MAX_ITERATIONS, IAssigner.MIN_ANEUPLOID_FRAC);
								SNPUtil.compute_4_Array_Autosomes(cgh, snpResult, microArray, gReference, cmatDispersion);
								new_diploid_correction_value = cgh.getPeak2correction();
							}
							objLogger.info("Recentraliaztion factor:" + new_diploid_correction_value);
							System.out.println("Recentraliaztion factor:" + new_diploid_correction_value);
							objLogger.debug("Finished adjusting diploid peak for array " + microArray.getName());
							// Every peak base, x-peak and Gaussian mean is shifted by the new
							// value only, because the old correction is already in the data.
							cgh = correctTheAssigner(cgh, new_diploid_correction_value, old_diploid_correction_value);
							// The sample is diagnosed into the data directory's temp folder (distribution and peaks files).
								String dirName = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
								HashMap<String, Object> fit = cgh.diagnose(dirName, dirName + "distribution.txt",
										dirName + "Peaks.txt", microArray.getName());
							snpResult.setCGHFit(fit);
							snpResult.setCNAssigner(cgh);
							existingResult.setSnpResult(snpResult);
							System.out.println("OldValue:" + old_diploid_correction_value + "  New Value:" + new_diploid_correction_value);
							// The stored total is cumulative. For example, an old correction of
							// 0.12 and a new one of 0.05 store 0.17 on the array and in
							// persistence.
							microArray.addDiploidCentralizationCorrection(old_diploid_correction_value+ new_diploid_correction_value, condition);
							saveDiploidCentralizer(existingResult.getArrayID(), old_diploid_correction_value+ new_diploid_correction_value);
							microArray.applyDiploidCentralizerForSetting(condition);

							((AberrationResult)aberrationResults.getResultById(microArray.getId())).setSnpResult(snpResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
						objLogger.error("Adjusting Diploid Peak failed for array " + microArray.getName());
						objLogger.error(new CGHException(1000, e));
						// If refitting fails for a changed peak that had a nonzero previous
						// correction, the assigner is put back on the SNP result and the old
						// correction is published for the manual step.
						if (peak_changed_info_list != null) {
							if (old_correction != 0) {
								snpResult.setCNAssigner(cgh);
								ws.set(CytoWorkspaceKeys.DIPLOID_CORRECTION_FOR_MANUAL_STEP, old_correction);
							}
						}
					}
					objLogger.debug(CGHUtil.getDebugMsg(1131,"Finished DiploidCentralization"));
				}
				
			}

			// Arrays in the experiment's condition that are missing from its selected list are
			// marked true. For example, arrays A, B, C with A and B selected add C:true. With no
			// selection list, the map keeps only the entries set in the loop.
			Experiment currentExperiment = ws.getSelectedExperiment();
			ExperimentResult currentExperimentResult = currentExperiment.getExperimentResult();
			if (currentExperimentResult != null) {
				String[] selIds = currentExperimentResult.getExperimentalCondition().getSelArrayIds();
				List<String> selIdList = selIds != null ? Arrays.asList(selIds) : null;
				String[] expArrayIds = currentExperimentResult.getExperimentalCondition().getArrayIds();
				if (selIds != null) {
					for (int i = 0; i < expArrayIds.length; i++) {
						if (!selIdList.contains(expArrayIds[i])) {
							arraysNotforRecalculation.put(expArrayIds[i], true);
						}
					}
				}
			}

			ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, arraysNotforRecalculation);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs even after a failure, so the flags are always restored.
			ws.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, true);
			CHECK_DIPLOID_FLAG = true;
		}
		return aberrationResults;
	}

	/**
	 * Builds virtual diploid peaks from the given assigner and returns the builder's assigner; any
	 * Throwable from the builder is logged here.
	 */
	private CNAssignerCancer changeAssignerAsVirtualDiploidSetByUser(
			CNAssignerCancer cgh, SNPResult snpResult,
			MicroArrayBase microArray) {
		VirtualDiploidBuilder virtualDiploid = null;
		try {
			virtualDiploid = new VirtualDiploidBuilder(cgh, snpResult,
					microArray);
			virtualDiploid.createVirtualDiploidPeaks();
		} catch (Throwable t) {
			t.printStackTrace();
			objLogger.error(new CGHException(1000, t));
		}
		return (CNAssignerCancer) virtualDiploid.getCnAssigner();
	}

	/**
	 * Shifts the fit in place by subtracting corr1 from each peak base, each x-peak and each
	 * Gaussian mean, then marks the assigner as shifted. For example, a base of 0.30 with corr1
	 * 0.10 becomes 0.20. On an exception the error is logged and the assigner is returned with
	 * whatever was shifted so far.
	 */
	private CNAssignerCancer correctTheAssigner(CNAssignerCancer cgh,
			float corr1, float corr2) {
		try {
			CombinedPeaks peaks = cgh.getPeaks();
			int peakNo = peaks.numPeaks();
			float updatedBase = 0.0F;
			List<Float> baseList = peaks.getBase();
			for (int i = 0; i < peakNo; i++) {
				float base = baseList.get(i);
				updatedBase = base - corr1;
				baseList.set(i, updatedBase);
			}
			peaks.setBase(baseList);
			cgh.setPeaks(peaks);
			float xpeaks[] = cgh.getxPeaks();
			for (int j = 0; j < xpeaks.length; j++) {
				xpeaks[j] = xpeaks[j] - corr1;
			}
			GaussParams gaussParam[] = cgh.getGaussians();
			for (int k = 0; k < gaussParam.length; k++) {
				float mean = gaussParam[k].getMean() - corr1;
				gaussParam[k].setMean(mean);
			}

			cgh.setxPeaks(xpeaks);
			cgh.setShifted(true);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

		return cgh;
	}

	/**
	 * For a virtual diploid, returns the mean of the third virtual diploid Gaussian. Otherwise it
	 * returns the base of the peak whose CN is exactly 2, choosing the tallest when there are
	 * several, and returns 0 when there is none or cgh is null. For example, CNs [1,2,2,3] with
	 * heights [0.1,0.4,0.6,0.2] give index 2.
	 */
	public float findCorrectionValueForChangedPeak(CNAssignerCancer cgh) {
		float retValue = 0.0F;

		if (cgh != null && cgh.isVirtualDiploid()) {
			return cgh.getVirtualDiploid()[2].getMean();
		} else if (cgh != null) {
			try {
				ArrayList<Integer> diploidIndexes = new ArrayList<Integer>();
				int diploidNumber = -1;
				float ploidyPeaks[] = cgh.getPeakCNs();
				if ((ploidyPeaks != null) && ploidyPeaks.length > 0) {
					for (int i = 0; i < ploidyPeaks.length; i++) {
						if (ploidyPeaks[i] == 2.0) {
							CombinedPeaks peaks = cgh.getPeaks();
							if (peaks != null) {
								List<Float> base = peaks.getBase();
								if (base != null) {
									// Only indexes that also exist in the base list are kept, so
									// the later base lookup stays in range.
									if (base.size() > i) {
										diploidIndexes.add(i);
									}
								}
							}
						}
					}
				}
				if (diploidIndexes.size() > 0) {
					CombinedPeaks peaks = cgh.getPeaks();
					if (peaks != null) {
						if (diploidIndexes.size() == 1) {
							diploidNumber = diploidIndexes.get(0);
						} else {
							float highthPeak = 0.0F;
							List<Float> peakHeight = peaks.getHeights();
							if (peakHeight != null) {
								for (Integer ind : diploidIndexes) {
									if (peakHeight.size() > ind) {
										Float h = peakHeight.get(ind);
										if (diploidNumber == -1) {
											highthPeak = h.floatValue();
											diploidNumber = ind;
										} else {
											// The strict comparison means that on equal heights
											// the first diploid peak found wins.
											if (h > highthPeak) {
												highthPeak = h;
												diploidNumber = ind;
											}
										}
									}
								}
							}
						}
						if (diploidNumber != -1) {
							List<Float> base = peaks.getBase();
							if (base != null) {
								if (base.size() > diploidNumber) {
									retValue = base.get(diploidNumber);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.debug(new CGHException(1000, e));
			}
		}
		return retValue;
	}

	/**
	 * Writes the total correction into the current aberration result's RecordNormalization, saves
	 * it, and sets the DiploidCentralization value through PersistenceManager. A CGHException
	 * raised here is caught by the per-array handler in processStep.
	 */
	private void saveDiploidCentralizer(String arrayId, float correction) throws CGHException {

		AberrationResult ar = (AberrationResult) CytoUtil.getCurrentAberrationResultByMicroArray(arrayId);
		RecordNormalization rn = ar.getRecordNormalization();
		rn.setDiploidCentralizationCorrection(correction);

		ar.saveRecordNormalization(rn);
		PersistenceManager
				.getReference()
				.setValue("AberrationResult", ar.getResultId(),
						"DiploidCentralization", correction, null);

	}
}
