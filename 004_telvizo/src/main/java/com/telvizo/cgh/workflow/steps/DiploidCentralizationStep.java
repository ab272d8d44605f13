/*
 * Re-centres the diploid peak of each array's copy-number distribution for one experimental
 * setting, and records for each array id whether its correction changed. For each result, the main
 * processStep does one of three things: reuses a stored correction, reapplies the array's existing
 * adjustment, or builds or reuses a CNAssignerCancer and takes a correction from it. When a new
 * correction is used, correctTheAssigner shifts the assigner's peaks and Gaussians, and the
 * correction is stored on the microarray. findCorrectionValueForChangedPeak supplies the
 * correction when peak assignments were edited. State is shared through WorkSpace keys and the
 * static CHECK_DIPLOID_FLAG; these are cleared before the per-array loop and partly restored in
 * the finally block.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.misc.SNPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class DiploidCentralizationStep implements Step {
	private static final long serialVersionUID = -4367962501624560683L;

	private static Logger objLogger = Logger
			.getLogger(DiploidCentralizationStep.class.getName());

	/**
	 * Workspace singleton captured when the step is created; processStep reads and writes its
	 * keyed entries.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Shared by all instances: set false before the per-array loop and set back to true in the
	 * finally block, so any code reading it during a run sees false.
	 */
	public static boolean CHECK_DIPLOID_FLAG = true;

	/**
	 * The generic Step entry point returns its input unchanged; the real work needs the
	 * two-argument overload.
	 */
	@Override
	public Object processStep(Object obj) {
		return obj;
	}

	/**
	 * Works on the given collection in place and returns it, or returns null on cancellation.
	 * Every element must be an ADTypeAberrationResult whose SNP result is an SNPResult, or the
	 * casts throw.
	 */
	public AbstractResults processStep(AbstractResults aberrationResults,
			ExperimentalConditionCGH aberrationExperimentalCondition)
			throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"Running DiploidCentralization"));

		// A null setting returns the results untouched, and no workspace state or flag is changed.
		if (aberrationExperimentalCondition == null) {
			objLogger
					.fatal("ExperimentalConditionCGH passed to DiploidCentralization step is NULL. Skipping DiploidCentralization Step.");

			return aberrationResults;
		}

		if (aberrationResults == null) {
			objLogger
					.fatal("aberrationResults passed to DiploidCentralization step are NULL. Skipping DiploidCentralization Step.");

			return aberrationResults;
		}

		// Outside workflow mode, a RESTORE_EXPERIMENT command only reapplies centralizers already
		// stored for this setting, then returns without recomputing or touching workspace keys.
		if (!CGHUtil.isWorkflowMode()) {
			Command curCommand = CGHUIManager.getInstance()
					.getCurrentCommand();
			if (curCommand != null
					&& curCommand.getName().equals("RESTORE_EXPERIMENT")) {
				// apply diploid centralizer
				for (int ii = 0; ii < aberrationResults.size(); ii++) {
					ADTypeAberrationResult cgh = (ADTypeAberrationResult) aberrationResults
							.get(ii);
					MicroArrayBase curMicroArray = (MicroArrayBase) cgh
							.getMicroArray();

					boolean isExistsCropedCorrection = curMicroArray
							.isDiploidValueAdjustedForSetting(aberrationExperimentalCondition);
					if (isExistsCropedCorrection) {
						curMicroArray
								.applyDiploidCentralizerForSetting(aberrationExperimentalCondition);
					}
				}

				return aberrationResults;
			}
		}

		// Key 31712 stays null until the loop finishes normally; on cancellation or an exception
		// it is never set again, while the finally block restores key 31749 and the flag.
		ws.set(31712, null);
		CHECK_DIPLOID_FLAG = false;
		ws.set(31749, false);
		try {
			// Maps array id to true when a new correction is computed for it and to false when a
			// stored one is reused; it is published under key 31712 at the end.
			HashMap<String, Boolean> changedInfo = new HashMap<String, Boolean>();

			ArrayList<PeakChangedInfo> lstPeakChangedInfo = null;
			// An unchecked cast of workspace key 31753; when it is absent, every array skips the
			// reuse branch below and goes straight to the general path.
			Object objInfo = ws.get(31753);
			if (objInfo != null) {
				lstPeakChangedInfo = (ArrayList<PeakChangedInfo>) objInfo;
			}

			for (int ii = 0; ii < aberrationResults.size(); ii++) {

				boolean isCancelled = CGHUtil.isDoCancelProgressBar();

				// Spins without sleeping until isDoCancelProgressBar turns false; the separate
				// isCancelProgressBar check then decides whether to stop.
				while (isCancelled) {
					isCancelled = CGHUtil.isDoCancelProgressBar();
				}

				if (CGHUtil.isCancelProgressBar()) {
					objLogger
							.debug("Cancel Re-CentralizationStep processStep");

					// Returning null still runs the finally block but skips publishing
					// changedInfo.
					return null;
				}

				CNAssignerCancer cAssigner = null;

				ADTypeAberrationResult currentChromosomeViewAberrationResult = (ADTypeAberrationResult) aberrationResults
						.get(ii);

				SNPResult sr = (SNPResult) currentChromosomeViewAberrationResult
						.getSnpResult();

				// A failed lookup or cast, such as an assigner that is not a CNAssignerCancer,
				// leaves cAssigner null instead of aborting the array.
				try {
					cAssigner = (CNAssignerCancer) sr.getCNAssigner();
				} catch (Exception e) {
					cAssigner = null;
				}

				MicroArrayBase cgh = (MicroArrayBase) currentChromosomeViewAberrationResult
						.getMicroArray();

				boolean reComputeRequired = false;

				// With recorded peak edits, only a change flagged as affecting diploid
				// centralization forces a recompute. For example, an info with isChange true but
				// isChangeInDiploidCentrailzation false is reset to unchanged and reuses its last
				// correction.
				if (lstPeakChangedInfo != null) {

					PeakChangedInfo peakChangedInfo = SNPUtil
							.getInfoListForArray(lstPeakChangedInfo,
									cgh.getId());
					boolean isChange = false;

					if (peakChangedInfo != null) {
						isChange = peakChangedInfo.isChange();

						if (isChange) {
							if (peakChangedInfo
									.isChangeInDiploidCentrailzation()) {
								reComputeRequired = true;
								changedInfo.put(cgh.getId(), true);
							} else {
								isChange = false;
							}
						}
					}

					// Reuse prefers the correction saved in the peak info, then the list's current
					// centralizer. If neither exists nothing is added, but the array is still
					// marked false and skipped.
					if (!isChange) {
						if (peakChangedInfo != null) {
							cgh.addDiploidCentralizationCorrection(
									peakChangedInfo.getLastCorrectionValue(),
									aberrationExperimentalCondition);
						} else {
							DiploidCentralizer curCen = cgh
									.getDiploidCentralizersList()
									.getCurrentDiploidCentralizer(false);
							if (curCen != null) {
								cgh.addDiploidCentralizationCorrection(
										curCen.getCorrection(),
										aberrationExperimentalCondition);
							}

						}

						changedInfo.put(cgh.getId(), false);

						continue;
					}
				}

				GenotypeReference genotypeReference = ws.getGenotypeReferences()
						.getGenotypeReference(cgh.getGenotypeReferenceName());
				// The standard deviation comes from the workspace's current experimental
				// condition, not from the setting passed in.
				float refDt = cgh
						.getStats(WorkSpace.getInstance().getExperimentalCondition())
						.getStat(Statistics.DLR_STD_DEV).floatValue();
				float old_correction = 0.0F;
				boolean isAdded = cgh
						.isDiploidValueAdjustedForSetting(aberrationExperimentalCondition);

				// Arrays already adjusted for this setting and not flagged for recompute get the
				// stored adjustment reapplied. A new assigner is built only when checkSNPResult
				// returns a result without one.
				if (!reComputeRequired && isAdded) {
					cgh.applyDiploidCentralizerForSetting(aberrationExperimentalCondition);

					float value = cgh.getDiploidCentralizersList()
							.getDiploidCentralizer(
									aberrationExperimentalCondition)
							.getCorrection();

					objLogger
							.debug("MicroArray "
									+ cgh.getName()
									+ " has already recentered diploid peak. Skipping this array.");

					// function to check the center and width factor
					SNPUtil.currentSettings = aberrationExperimentalCondition;
					SNPResult newSr = SNPUtil.checkSNPResult(sr,
							currentChromosomeViewAberrationResult,
							genotypeReference, changedInfo, cgh, false);

					if (newSr != null) {
						sr = newSr;
						currentChromosomeViewAberrationResult.setSnpResult(sr);

						cAssigner = (CNAssignerCancer) sr.getCNAssigner();

						if (cAssigner == null) {
							// A fresh assigner uses the default constants and is fitted over the
							// autosomes; its getPeak2correction becomes the correction, and the
							// peaks are shifted with no prior correction.
							cAssigner = new CNAssignerCancer(
									IAssigner.REF_CORRECT,
									IAssigner.MAX_ITERATIONS,
									IAssigner.MIN_ANEUPLOID_FRAC);

							SNPUtil.compute_4_Array_Autosomes(cAssigner, sr,
									cgh, genotypeReference, refDt);

							float correction = (float) cAssigner
									.getPeak2correction();

							cAssigner = correctTheAssigner(cAssigner,
									correction, 0.0F);

							/* Begin to diagnose the sample */
							String dirName = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
							String pathName = dirName + "distribution.txt";
							String fileName = dirName + "Peaks.txt";
							// file output for distribution and peaks
							HashMap ResHash = cAssigner.diagnose(dirName,
									pathName, fileName,
									cgh.getName());

							System.out.println("Recentralization factor:"
									+ correction);

							objLogger.info("Recentralization factor:"
									+ correction);

							// In this branch the new correction is stored on its own, not added to
							// any earlier value.
							cgh.addDiploidCentralizationCorrection(correction,
									aberrationExperimentalCondition);

							cgh.applyDiploidCentralizerForSetting(aberrationExperimentalCondition);

							sr.setCGHFit(ResHash);

							sr.setCNAssigner(cAssigner);
							currentChromosomeViewAberrationResult
									.setSnpResult(sr);

							/* set to AberrationResult as well */
							AberrationResult cgh2cgh = (AberrationResult) (AberrationResult) aberrationResults
									.getResultById(cgh.getId());
							cgh2cgh.setSnpResult(sr);
						}
					} else {
						objLogger.debug("Recalcuation not required"
								+ cgh.getName());
					}
				} else {
					// On recompute, the last stored correction is kept so that the stored total
					// becomes old plus new. For example, an old 0.05 and a new peak position of
					// 0.02 give 0.07.
					if (reComputeRequired) {
						PeakChangedInfo peakChangedInfo = SNPUtil
								.getInfoListForArray(lstPeakChangedInfo,
										cgh.getId());
						if (peakChangedInfo != null) {
							old_correction = peakChangedInfo
									.getLastCorrectionValue();

							objLogger
									.debug("Old Diploid Correction value: "
											+ old_correction);
						}
						objLogger.debug("Adjusting Diploid peak for MicroArray "
								+ cgh.getName());
					}

					// Resets the current centralizer index to -1 on the array, and on the wrapped
					// SNP array for a wrapper, before a new correction is added.
					cgh.getDiploidCentralizersList().setCurrentIndex(-1);

					if (cgh instanceof MicroArrayWrapper) {

						MicroArrayBase snpArray = (MicroArrayBase) ((MicroArrayWrapper) cgh)
								.getSnpArray();

						snpArray.getDiploidCentralizersList()
								.setCurrentIndex(-1);
					}

					// Without a recompute flag, checkSNPResult decides the array's fate: a null
					// result means nothing needs recalculating, so the array is skipped.
					if (!reComputeRequired) {

						SNPResult newSr = SNPUtil.checkSNPResult(sr,
								currentChromosomeViewAberrationResult,
								genotypeReference, changedInfo, cgh);

						if (newSr != null) {
							sr = newSr;
							currentChromosomeViewAberrationResult.setSnpResult(sr);
						} else {
							objLogger.debug("Recalcuation not required"
									+ cgh.getName());

							continue;
						}
					}

					try {
						objLogger
						.debug("Starting adjusting diploid peak for array "
								+ cgh.getName());

						String[] chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(cgh.getDesign(), true);

						// If the design has no autosomal chromosomes, no correction is computed or
						// stored for this array.
						if (chromosomes != null && chromosomes.length > 0) {

							float correction = 0.0F;

							// Recompute reuses the edited assigner and takes the diploid peak's
							// position as the correction; otherwise a new assigner is fitted and
							// its peak-to-correction value is used.
							if (reComputeRequired) {
								cAssigner = (CNAssignerCancer) sr.getCNAssigner();

								correction = findCorrectionValueForChangedPeak(cAssigner);
							} else {

								cAssigner = new CNAssignerCancer(
										IAssigner.REF_CORRECT,
										IAssigner.MAX_ITERATIONS,
										IAssigner.MIN_ANEUPLOID_FRAC);

								SNPUtil.compute_4_Array_Autosomes(cAssigner, sr,
										cgh, genotypeReference, refDt);

								/*
								 * get the distribution center
								 */

								correction = (float) cAssigner
										.getPeak2correction();
							}

							objLogger
									.info("Recentraliaztion factor:" + correction);
							System.out.println("Recentraliaztion factor:"
									+ correction);

							objLogger.debug("Finished adjusting diploid peak for array "
											+ cgh.getName());

							cAssigner = correctTheAssigner(cAssigner,
									correction, old_correction);

							/* Begin to diagnose the sample */
							String dirName = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
							String pathName = dirName + "distribution.txt";
							String fileName = dirName + "Peaks.txt";
							// file output for distribution and peaks
							HashMap ResHash = cAssigner.diagnose(dirName,
									pathName, fileName, cgh.getName());

							sr.setCGHFit(ResHash);

							sr.setCNAssigner(cAssigner);
							currentChromosomeViewAberrationResult.setSnpResult(sr);

							System.out.println("OldValue:" + old_correction
									+ "  New Value:" + correction);

							// Correction value is evaluated on the basis of
							// previous value for second time centralization

							cgh.addDiploidCentralizationCorrection(
									(old_correction + correction),
									aberrationExperimentalCondition);

							// The summed correction just stored is applied to the array for this
							// setting.
							cgh.applyDiploidCentralizerForSetting(aberrationExperimentalCondition);

							/* set to AberrationResult as well */
							AberrationResult cgh2cgh = (AberrationResult) (AberrationResult) aberrationResults
									.getResultById(cgh.getId());
							cgh2cgh.setSnpResult(sr);
						}
					} catch(Exception e) {
						e.printStackTrace();
						objLogger.error( "Adjusting Diploid Peak failed for array " + cgh.getName());
						objLogger.error(new CGHException(1000, e));
					}

					objLogger.debug(CGHUtil.getDebugMsg(1131,
							"Finished DiploidCentralization"));
				}
			}

			// Selected arrays whose ids are missing from the saved experiment's selected ids are
			// marked changed, overriding a false entry. For example, with A and B selected and
			// only A saved, B maps to true.
			Result[] selRes = aberrationResults.getResultForSelectedArrays();

			List<Object> selectedArrayIdsList = new ArrayList<Object>();

			if (selRes != null) {
				for (Result r : selRes) {
					selectedArrayIdsList.add(r.getArrayID());
				}
			}

			ExperimentResult fileExperimentResult = ws.getSelectedExperiment()
					.getExperimentResult();

			if (fileExperimentResult != null) {
				List<String> settingsArrayIdsList = Arrays
						.asList(fileExperimentResult.getExperimentalCondition()
								.getSelArrayIds());

				if (selectedArrayIdsList != null) {
					for (int x = 0; x < selectedArrayIdsList.size(); x++) {

						if (!settingsArrayIdsList.contains(selectedArrayIdsList
								.get(x))) {
							changedInfo.put(
									(String) selectedArrayIdsList.get(x), true);
						}
					}
				}
			}

			ws.set(31712, changedInfo);

			return aberrationResults;

		} catch (Exception e) {
			// Any exception ends the step here; the results are still returned, but key 31712
			// stays null.
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try block, including the cancellation return.
			ws.set(31749, true);
			CHECK_DIPLOID_FLAG = true;
		}

		return aberrationResults;
	}

	/*
	 * Shifts the peak bases, x-peaks and gaussian means by the correction value
	 */

	private CNAssignerCancer correctTheAssigner(CNAssignerCancer cAssigner,
			float correction, float old_correction) {
		// Mutates and returns the same assigner by subtracting the correction from the first
		// numPeaks bases, every x-peak and every Gaussian mean, then marks it shifted. For
		// example, a base of 0.30 with a correction of 0.10 becomes 0.20. An exception is logged,
		// and the assigner is returned possibly only partly shifted.
		try {

			/* shift the center in the peak */
			CombinedPeaks peaks = cAssigner.getPeaks();

			int numPeaks = peaks.numPeaks();
			List peaksList = peaks.getBase();

			for (int ii = 0; ii < numPeaks; ii++) {

				// Bases are held as Float objects; the cast fails for any other element type.
				float peaksBase = (float) (Float) peaksList.get(ii);
				peaksBase = peaksBase - correction;

				peaksList.set(ii, peaksBase);
			}

			// The edited base list is written back through setBase and setPeaks.
			peaks.setBase(peaksList);
			cAssigner.setPeaks(peaks);

			float[] xPeaks = cAssigner.getxPeaks();

			for (int ii = 0; ii < xPeaks.length; ii++) {
				xPeaks[ii] = xPeaks[ii] - correction;
			}

			/* shift the center of gaussian */
			GaussParams[] gp = cAssigner.getGaussians();

			for (int ii = 0; ii < gp.length; ii++) {
				float meanGaussian = gp[ii].getMean();
				meanGaussian = meanGaussian - correction;
				gp[ii].setMean(meanGaussian);
			} // for ends

			cAssigner.setxPeaks(xPeaks);

			cAssigner.setShifted(true);
		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
		}

		return cAssigner;
	}

	/**
	 * Returns the diploid peak position to use as the correction. With a virtual diploid, it is
	 * the mean of element 2 of getVirtualDiploid. Otherwise it is the base of the copy-number-2
	 * peak, the tallest one when there are several. It returns 0 for a null assigner, for no
	 * usable copy-number-2 peak, or on an exception.
	 */
	public float findCorrectionValueForChangedPeak(CNAssignerCancer cAssigner) {

		float correction = 0.0F;

		if (cAssigner != null && cAssigner.isVirtualDiploid()) {
			GaussParams[] labelledDiploidPeaks = cAssigner.getVirtualDiploid();
			// Requires at least three entries; fewer throws, and the exception is not caught here.
			GaussParams diploidPeak = labelledDiploidPeaks[2];

			return diploidPeak.getMean();
		}

		if (cAssigner != null) {
			try {

				ArrayList<Integer> diploidPeaks = new ArrayList<Integer>();
				float[] peakCNs = cAssigner.getPeakCNs();

				if (peakCNs != null && peakCNs.length > 0) {

					for (int i = 0; i < peakCNs.length; i++) {
						float cn_of_peak = peakCNs[i];

						// Exact float comparison, so a peak copy number such as 2.0001 is never
						// treated as diploid.
						if (cn_of_peak == 2F) {
							CombinedPeaks peaks = cAssigner.getPeaks();

							if (peaks != null) {
								List pList = peaks.getBase();

								// Only indices that also have a base entry are kept as candidates.
								if (pList != null && pList.size()	> i) {
									diploidPeaks.add(i);
								}
							}
						}
					}
				}

				if (diploidPeaks.size() > 0) {
					CombinedPeaks peaks = cAssigner.getPeaks();

					if (peaks != null) {
						int diploid_Peak_index = -1;

						if (diploidPeaks.size() == 1) {
							diploid_Peak_index = diploidPeaks.get(0);
						} else {
							float height_of_peak = 0.0F;

							if (peaks != null) {
								List<Float> peaksHeightList = peaks.getHeights();

								if (peaksHeightList != null) {
									// Strictly taller peaks replace the choice, so ties keep the
									// earlier index. For example, copy numbers {1,2,2} with
									// heights {9,5,8} pick index 2. Indices with no height entry
									// are skipped, and if every one is skipped the result stays 0.
									for (Integer ii : diploidPeaks) {

										if (peaksHeightList.size() > ii) {
											Float curHeight = peaksHeightList
													.get(ii);

											if (diploid_Peak_index == -1) {
												height_of_peak = curHeight;
												diploid_Peak_index = ii;

											} else if (curHeight > height_of_peak) {
												height_of_peak = curHeight;
												diploid_Peak_index = ii;
											}
										}
									}
								}
							}
						}

						if (diploid_Peak_index != -1) {
							List pList = peaks.getBase();

							if (pList != null && pList.size() > diploid_Peak_index) {
								correction = (Float) pList.get(diploid_Peak_index);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

				objLogger.debug(new CGHException(1000, e).toString());
			}
		}

		return correction;
	}
}
