/*
 * Applies centralization corrections computed by CentralizerGridFast to CGH array data, in two
 * modes. The AbstractResults overload walks each aberration result. It either reapplies a
 * centralizer already stored for the ExperimentalConditionCGH, or computes a new correction,
 * stores and applies it, and flushes the result. The CGHExpData overload collects the arrays that
 * need recalculation and transforms them in one batch. It then checks each corrected array's size
 * against its design's feature count and copies the corrected log ratios and errors back into the
 * original data by sample name. Both modes poll the progress-bar cancel flags once per array and
 * return early on cancel.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CentralizationCondition;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.transform.CentralizerGridFast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class CentralizationStep implements Step {
	private static Logger objLogger = Logger.getLogger(CentralizationStep.class.getName());

	/**
	 * Pass-through overload; returns its input unchanged.
	 */
	public Object processStep(Object inputObj) {
		return inputObj;
	}

	/**
	 * Returns results unchanged when exCondition is null and null when the user cancels. Otherwise
	 * it returns the same list with its arrays centralized for the condition's threshold and bin
	 * size.
	 */
	public AbstractResults processStep(AbstractResults results, ExperimentalConditionCGH exCondition) throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(AberrationResults aberrationResults)"));

		CentralizerGridFast cgf;

		if (exCondition == null) {
			objLogger.fatal("ExperimentalConditionCGH passed to Centralization step is NULL. Skipping Centralization Step.");
			return results;
		}

		// initialization
		float centThresh = (float) exCondition.getCentralizationThresh();
		int binSize = exCondition.getCentralizationBinSize();
		cgf = new CentralizerGridFast();

		WorkSpace wsHandler = WorkSpace.getInstance();
		// Workspace key 20002 stays false while the loop runs. The finally block sets it back to
		// true on every exit, including the cancel return and exceptions.
		wsHandler.set(20002, false);
		try {
			for (int index = 0; index < results.size(); index++) {

				// DO CANCEL COMMAND
				boolean isDoCancel = false;
				// Spins while the do-cancel flag is set, then checks the cancel flag. A cancel
				// returns null, and arrays already processed keep the corrections stored for them.
				isDoCancel = CGHUtil.isDoCancelProgressBar();
				while (isDoCancel) {
					// wait until the cancel request has been handled
					isDoCancel = CGHUtil.isDoCancelProgressBar();
				}
				// END DO CANCEL COMMAND

				// CANCEL PROCESS
				if (CGHUtil.isCancelProgressBar()) {
					objLogger.debug("Cancel CentralizationStep processStep");
					return null;
				}
				// END (CANCEL PROCESS)

				ADTypeAberrationResult aberrationResult = (ADTypeAberrationResult) results.get(index);
				// A correction already stored for these settings is just reapplied: there is no
				// recalculation, no listener toggling and no flush of the result.
				if (((MicroArrayBase) aberrationResult.getMicroArray()).isCentralizedForSettings(exCondition)) {
					((MicroArrayBase) aberrationResult.getMicroArray()).applyCentralizerForSetting(exCondition);
					objLogger.debug("MicroArray " + aberrationResult.getMicroArray().getName()
							+ " is already centralized for threshold " + centThresh
							+ " and binsize " + binSize + ". Skipping this array.");
				} else {
					// need to disable / enable all listeners
					Boolean wsListenerFCE = (Boolean) wsHandler.get(30584);
					Boolean wsListenerFURE = (Boolean) wsHandler.get(31749);
					wsHandler.set(30584, false);
					wsHandler.set(31749, false);

					// reset the selected centralizer before a new correction is calculated
					MicroArrayBase ma = ((MicroArrayBase)aberrationResult.getMicroArray());
					// Index -1 clears the currently selected centralizer; for a wrapper, the inner
					// SNP array's list is cleared too.
					ma.getCentralizersList().setCurrentIndex(-1);
					if(ma instanceof MicroArrayWrapper){
						((MicroArrayBase)((MicroArrayWrapper)ma).getSnpArray()).getCentralizersList().setCurrentIndex(-1);
					}

					// calculate centralization array correction for modified setting
					objLogger.debug("Calculating centralization for MicroArray "
							+ aberrationResult.getMicroArray().getName()
							+ " with threshold " + centThresh + " and binsize " + binSize);
					cgf.setData(aberrationResult);
					try {
						// Argument 0 takes the threshold and argument 4 the bin size. If either is
						// rejected, the method returns results at once and later arrays are left
						// unprocessed.
						cgf.setArg(0, centThresh);
						cgf.setArg(4, binSize);
					} catch (IllegalAccessException e) {
						objLogger.fatal(new CGHException(1001, e).toString());
						return results;
					}

					// With no samples the correction stays 0.0 and is never stored, so the array
					// gets no centralizer and its result is not flushed.
					float correction = 0.0f;
					if (aberrationResult.getNumOfSamples() > 0) {
						objLogger.debug("Starting cgf.getCorrection() method.");

						// Show progress message
						CGHUtil.setProgressMessage("Centralizing sample: " + aberrationResult.getMicroArray().getName());
						correction = cgf.getCorrection();
						objLogger.debug("Finished cgf.getCorrection() method.");
				}
					// enable listeners again
					wsHandler.set(30584, wsListenerFCE);
					wsHandler.set(31749, wsListenerFURE);

					// Storing the correction under exCondition means a later call with the same
					// settings takes the reapply branch above instead of recalculating.
					if (aberrationResult.getNumOfSamples() > 0) {
						// selected correction to be applied
						((MicroArrayBase) aberrationResult.getMicroArray()).addCentralizationCorrection(correction, exCondition);
						((MicroArrayBase) aberrationResult.getMicroArray()).applyCentralizerForSetting(exCondition);
						// if a correction was calculated, the result have to be removed
						// the result will be recalculated if needed
						aberrationResult.flush();
					}
					objLogger.debug(CGHUtil.getDebugMsg(1131,  "processStep(CGHExpData ad)"));
				}
			}// end of loop
		} finally{
			wsHandler.set(20002, true);
		}
		return results;
	}

	/**
	 * Centralizes only the arrays listed as pending, plus all regular arrays after a
	 * feature-filter change, and writes the corrected values back into ad.cghArrayData. ad itself
	 * is returned on completion, on cancel and on the logged failures below.
	 */
	public CGHExpData processStep(CGHExpData ad, Double threshold, Integer binSize,
			Filter filter, Boolean isAgilentReference, Integer currentSelectedIndex,
			MicroArrays microArrays, CombinedMicroArray[] combinedMicroArrays, String[] selectedArrays, 
			ArrayList centralizedArrayId, ArrayList<String> centrToBeCalculatedArrayIds) 
	throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(CGHExpData ad)"));
		float centThresh = (float)(threshold.floatValue());
		int binSize2 = binSize.intValue();
		CentralizerGridFast cgf = new CentralizerGridFast();
		// Checked over every sample of ad, not just the ones selected for recalculation.
		boolean isMixedDesignArray = isMultipleDesigns(ad, microArrays, combinedMicroArrays);

		// This condition is passed to the size check. A null filter leaves the filter id unset,
		// and a null reference flag becomes false.
		CentralizationCondition cCondition = new CentralizationCondition();
		if(threshold != null)
			cCondition.setCentralizationThresh(threshold);
		cCondition.setCentralizationBinSize(binSize);
		if (filter != null)
			cCondition.setFeatureFilterId(filter.getId());
		if (isAgilentReference != null)
			cCondition.setIntraArrayFlag(isAgilentReference);
		else
			cCondition.setIntraArrayFlag(false);

		ArrayData cghArrayData = null;
		try{
			// This returns null when the user cancels; ad is then returned as it is.
			cghArrayData = getArraysForCentralization(ad.cghArrayData, microArrays, combinedMicroArrays, centrToBeCalculatedArrayIds);
			if (cghArrayData == null)
				return ad;
		}catch(BadDesignException e){
			CGHException cghEx = new CGHException(
					1001, e);
			objLogger.fatal(cghEx.toString());
			return ad;
		}
		
		cgf.setData(cghArrayData);
		try{
			cgf.setArg(0, centThresh);
			cgf.setArg(4, binSize2);
		}catch(IllegalAccessException e){
			CGHException cghEx = new CGHException(1001, e);
			objLogger.fatal(cghEx.toString());
			return ad;
		}

		// With no samples selected, the transform and the size check are skipped, but the merge
		// below still runs.
		if( cghArrayData.getNumOfSamples() > 0 ){ // at least one array selected
			objLogger.debug("Starting cgf.transform() method.");
			boolean result = cgf.transform();
			objLogger.debug("Finished cgf.transform() method.");
			objLogger.debug("result=" + result);

			objLogger.debug("ad.cghArrayData.getNumOfSamples()=" + ad.cghArrayData.getNumOfSamples());
			// Throws CGHException if a corrected array's length differs from its design's feature
			// count; that exception leaves this method before the merge and the list clear.
			setCentralizedLogRatiosIntoMicroArrays(microArrays, cghArrayData, combinedMicroArrays, selectedArrays, 
					centralizedArrayId, isMixedDesignArray, cCondition);
		}

		ArrayData corrData = cgf.getData();
		try{
			// cut uncentralized arrays and paste centralized arrays into arrayData.
			mergeArrayData(ad.cghArrayData, corrData);
		}catch(BadDesignException e){
			CGHException cghEx = new CGHException(1001);
			objLogger.error(cghEx.toString());
		}
		// The pending list is emptied only on this path; the cancel and error returns above leave
		// it as it is.
		centrToBeCalculatedArrayIds.clear();

		objLogger.debug(CGHUtil.getDebugMsg(1131,  "processStep(CGHExpData ad)"));
		return ad;

	}

	/**
	 * Copies corrected data into arrayData by matching sample names. For each sample of arrayData,
	 * every corrData sample with the same name overwrites its log ratios and errors on each
	 * chromosome. For example, with arrayData samples [A, B, C] and corrData [C, A], sample 0
	 * takes corrData column 1, sample 2 takes column 0, and B is left untouched. The chromosome
	 * count comes from arrayData.
	 */
	private void mergeArrayData(ArrayData arrayData, ArrayData corrData)
	throws BadDesignException {
		String[] arrays = new String[corrData.getNumOfSamples()];
		String[] sArrays = new String[arrayData.getNumOfSamples()];

		for(int a = 0; a < corrData.getNumOfSamples(); a++){
			arrays[a] = corrData.getSampleName(a);
		}

		for(int a = 0; a < arrayData.getNumOfSamples(); a++){
			sArrays[a] = arrayData.getSampleName(a);
		}

		for(int s = 0; s < sArrays.length; s++){
			String cArray = sArrays[s];
			for(int c = 0; c < arrays.length; c++){
				if(cArray.equals(arrays[c])){
					int nrChr = arrayData.getNumOfChromosomes();
					objLogger.debug("updating arrayData for array " + cArray);
					for(int chr = 0; chr < nrChr; chr++){
						arrayData.setData(chr, s, corrData.getDataLogRatio(chr, c), corrData.getDataError(chr, c));
					}
				}
			}
		}
	}
	/**
	 * Returns true if the arrays of the given data have more than one design
	 * @param cghExpData
	 * @return
	 * @throws CGHException
	 */
	private boolean isMultipleDesigns(CGHExpData cghExpData, 
			MicroArrays microArrays, CombinedMicroArray[] combinedMicroArrays) throws CGHException {
		// Resolves each sample id to a regular array or, failing that, a combined array, and
		// gathers their design identifiers in a set. Ids found in neither are logged and skipped.
		// Designs D1, D1, D2 give a set of size 2, so the result is true; an empty or
		// single-design set gives false.
		boolean isMixedDesignArray = false;

		// get MicroArray objects to get details about microArrays
		Set<String> designIdSet = new HashSet<String>();
		for (int microArrayIndex = 0; microArrayIndex < cghExpData.cghArrayData.getNumOfSamples(); microArrayIndex++) {
			try {
				String microArrayId = cghExpData.cghArrayData.getSampleName(microArrayIndex);
				MicroArrayBase microArray = microArrays
				.getMicroArrayByID(microArrayId);
				if (microArray == null) {
					if (combinedMicroArrays != null) {
						for (int i = 0; i < combinedMicroArrays.length; i++) {
							if (combinedMicroArrays[i].getId().equals(microArrayId)) {
								microArray = combinedMicroArrays[i];
								break;
							}
						}
					}

				}
				if (microArray == null) {
					objLogger.fatal("cannot find Combined micro array with id = "
							+ microArrayId);
				} else {
					designIdSet.add(microArray.getDesignIdentifier());
				}
			} catch (BadDesignException e) {
				CGHException cghEx = new CGHException(
						1001, e);
				objLogger.fatal(cghEx.toString());
				CGHException ex = new CGHException(
						1001, e);
				// Any BadDesignException is rethrown as CGHException, ending the scan.
				throw ex;
			}
		}
		if (designIdSet.size() > 1)
			isMixedDesignArray = true;
		return isMixedDesignArray;
	}
	private ArrayData getArraysForCentralization(ArrayData arrayData, MicroArrays microArrays,
			CombinedMicroArray[] combinedMicroArrays, ArrayList<String> centrToBeCalculatedArrayIds) throws BadDesignException {
		// if feature filter is changed add all arrays from arrays selected
		Boolean filterChanged = (Boolean) WorkSpace.getInstance().get(20084);
		if(filterChanged == null){
			filterChanged = new Boolean(false);
		}
		objLogger.debug("feature filter changed? " + filterChanged.booleanValue());

		for (int i = 0; i < arrayData.getNumOfSamples(); i++) {

			// DO CANCEL COMMAND
			boolean isDoCancel = false;
			// Same cancel handling as the results loop: it waits out the do-cancel flag. A cancel
			// returns null, and ids already added to the list stay there.
			isDoCancel = CGHUtil.isDoCancelProgressBar();
			while (isDoCancel) {
				// wait until the cancel request has been handled
				isDoCancel = CGHUtil.isDoCancelProgressBar();
			}
			// END DO CANCEL COMMAND

			// CANCEL PROCESS
			if (CGHUtil.isCancelProgressBar()) {
				objLogger.debug("Cancel CentralizationStep getArraysForCentralization");
				return null;
			}
			// END (CANCEL PROCESS)
			
			MicroArrayBase microArray = microArrays.getMicroArrayByID(arrayData.getSampleName(i));
			// Combined arrays, found only in combinedMicroArrays, are always queued. Regular
			// arrays are queued only after a filter change, and only once. Ids found in neither
			// source are not queued.
			if (microArray == null) {
				if (combinedMicroArrays != null) {
					for (int j = 0; j < combinedMicroArrays.length; j++){
						if (combinedMicroArrays[j].getId().equals(
								arrayData.getSampleName(i))){
							microArray = (MicroArrayBase) combinedMicroArrays[j];
							centrToBeCalculatedArrayIds.add(arrayData
									.getSampleName(i));
							break;
						}

					}
				}

			} else if (filterChanged) {
				// only if needed for all arrays affected by the filter change
				if (!centrToBeCalculatedArrayIds.contains(arrayData.getSampleName(i))) {
					// add arrays not already in the list
					objLogger.debug("Adding array ..." + arrayData.getSampleName(i) + " to " + centrToBeCalculatedArrayIds);
					centrToBeCalculatedArrayIds.add(arrayData.getSampleName(i));
				}
			}
		}

		objLogger.debug("Size of centrToBeCalculatedArrayIds is "
				+ centrToBeCalculatedArrayIds.size());

		// keep only the ids that have sample data in arrayData
		ArrayList<String> crt = new ArrayList<String>();
		for (String a:centrToBeCalculatedArrayIds) {
			if (arrayData.getSampleData(a) != null) {
				crt.add(a);
			}
		}

		// get all abberation data for the selected arrays
		return ArrayDataUtil.getArrayDataForSelectedArrays(arrayData,
				crt.toArray(new String[0]));
	}
	/**
	 * Checks for each centralized array that its data size matches the
	 * feature count of its design.
	 *
	 * @throws CGHException
	 */
	private void setCentralizedLogRatiosIntoMicroArrays(MicroArrays microArrays,
			ArrayData centralizedArrayData, CombinedMicroArray[] combinedMicroArrays, 
			String[] selectedArrays, ArrayList centralizedArrayIds, boolean isMixedDesignArray, 
			CentralizationCondition centralizationCondition) throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setCentralizedLogRatiosIntoMicroArrays"));
		try {
			int totalArrays = centralizedArrayData.getNumOfSamples();
			for (int microArrayIndex = 0; microArrayIndex < totalArrays; microArrayIndex++) {

				// DO CANCEL COMMAND
				boolean isDoCancel = false;
				isDoCancel = CGHUtil.isDoCancelProgressBar();
				while (isDoCancel) {
					// wait until the cancel request has been handled
					isDoCancel = CGHUtil.isDoCancelProgressBar();
				}
				// END DO CANCEL COMMAND

				// CANCEL PROCESS
				if (CGHUtil.isCancelProgressBar()) {
					// A cancel just returns, and the caller still goes on to merge and clear the
					// pending list.
					objLogger.debug("Cancel CentralizationStep setCentralizedLogRatiosIntoMicroArrays");
					return;
				}
				// END (CANCEL PROCESS)

				String microArrayId = centralizedArrayData.getSampleName(microArrayIndex);
				MicroArrayBase microArray = microArrays
				.getMicroArrayByID(microArrayId);
				if (microArray == null) {
					if (combinedMicroArrays != null) {
						for (int i = 0; i < combinedMicroArrays.length; i++) {
							if (combinedMicroArrays[i].getId().equals(microArrayId)) {
								microArray = combinedMicroArrays[i];
								break;
							}
						}
					}

				}
				if (microArray == null) {
					// Ids found in neither source are logged and skipped rather than checked.
					objLogger.fatal("cannot find Combined micro array with id = " + microArrayId);
				} else {
					int totalNrOfFeatures = 0;
					// The expected count follows the global replicate setting: the
					// post-replication feature count when it is on, and the plain feature count
					// otherwise.
					if (Design.isReplicateOn()) {
						totalNrOfFeatures = microArray.getDesign()
						.getNoOfFeaturesAfterReplication();
					} else {
						totalNrOfFeatures = microArray.getDesign()
						.getNoOfFeatures();
					}

					float centralizedCorrectionValues[] = null;

					// With mixed designs, values come from getUnSparseDataForSample using the
					// array's design id, selectedArrays and centralizedArrayIds; otherwise
					// getDataForSample is used directly.
					if (isMixedDesignArray) {
						centralizedCorrectionValues = ArrayDataUtil
						.getUnSparseDataForSample(centralizedArrayData,
								microArrayIndex,
								microArray.getDesignIdentifier(),
								selectedArrays, centralizedArrayIds);
					} else
						centralizedCorrectionValues = ArrayDataUtil
						.getDataForSample(centralizedArrayData,
								microArrayIndex);

					// The assert only fires when assertions are enabled. The explicit check below
					// always runs and throws at the first mismatching array, so later arrays are
					// not checked.
					assert (totalNrOfFeatures == centralizedCorrectionValues.length) : "Logratio size mismatch ("
						+ totalNrOfFeatures
						+ "!="
						+ centralizedCorrectionValues.length + ")";
					if (totalNrOfFeatures != centralizedCorrectionValues.length) {
						objLogger.fatal(
								"Mismatch in size of logRatio & centralizedLogRatio for array: " + microArrayId);
						CGHException cghEx = new CGHException(
								1001,
								new Exception(
										"Mismatch in size of logRatio & centralizedLogRatio for array: " + microArrayId));
						throw cghEx;
					}
				}
			}// end of loop
		} catch (BadDesignException e) {
			// A BadDesignException anywhere in the loop is rethrown as CGHException.
			CGHException cghEx = new CGHException(
					1001, e);
			objLogger.fatal(cghEx.toString());
			CGHException ex = new CGHException(
					1001, e);
			throw ex;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,  "***setCentralizedLogRatiosIntoMicroArrays"));
	}
}// end of CentralizationStep class
