/*
 * Converts each wrapped microarray's smoothed log ratios into absolute copy-number (CN) values and
 * writes them into the SNPResult held by that array's AberrationResult. The two-argument
 * processStep walks the arrays; for each one whose compute step is done it takes the IAssigner
 * from the SNPResult and fills per-probe CN arrays for autosomes, pseudo-autosomal probes and the
 * remaining chromosomes. Then, unless AberrationResults.statsType is "0" or "4", it builds a
 * gap-free interval list per chromosome with getIntervalList_new, has the assigner give each
 * interval a CN and paints those values back over the stored per-probe arrays. The per-probe
 * passes must run before the interval pass, because the interval pass reads the stored arrays and
 * overwrites ranges of them. makeRegionsOnChr builds the same kind of interval list but ignores
 * NaN probes when taking medians, and calcMean averages a slice while optionally skipping bad
 * numbers.
 */
package com.telvizo.snp.copynumber.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.workflow.AbsoluteCNUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/** Performs the assigning CN values to SNP data for the given microarrays. */
public class AbsoluteCN_AssignCNStep implements Step {

   /**
    * Class-wide log4j logger; per-array failures in processStep are reported here instead of being
    * thrown to the caller.
    */
   private static Logger objLogger = Logger.getLogger(AbsoluteCN_AssignCNStep.class.getName());

   /*
    * (non-Javadoc)
    * 
    * @see com.telvizo.cgh.workflow.steps.Step#processStep(java.lang.Object)
    */
   public Object processStep(Object objInputToStep) throws CGHException {
      // The Object-based overload of Step does no work and always returns null; all CN assignment
      // happens in the overload that takes MicroArrayInfo[] and AbstractResults.
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.telvizo.cgh.workflow.steps.Step#processStep(com.telvizo.cgh.dal.entity
    * .MicroArrayInfo[], com.telvizo.dna.result.AbstractResults)
    */
   public AbstractResults processStep(MicroArrayInfo[] objMicroArrayInfos, AbstractResults objAbstractResults)
         throws CGHException {

      // Results are changed in place through each array's SNPResult, and the same
      // objAbstractResults instance is returned, also when the info array is null or empty.
      objLogger.debug("Starting AbsoluteCN_AssignCNStep.processStep()");

      // Reset per array to that array's DLR_STD_DEV statistic; it is passed to getSmoothedLogRatio
      // in every pass and also sets the minimum interval length used in the interval pass.
      float stdDevOfCopyNumber = 0.0f;
      IMicroArray objMicroArray = null;
      MicroArrayInfo objMicroArrayInfo = null;
      AberrationResult objMicroAberrationResult = null;
      // when set, non aberrant regions are reset to CN 2
      boolean objIsSegCNMethod = SNPConfig.getProperty("SNP_RESET_CN", false);

      // With a null or empty info array nothing runs, not even the closing debug message, and the
      // results come back untouched.
      if (objMicroArrayInfos != null && objMicroArrayInfos.length > 0) {
         for (int i = 0; i < objMicroArrayInfos.length; i++) {
            // The try sits inside the loop so that any Exception or Throwable raised for one array
            // only ends work on that array; CN values already written into its SNPResult before
            // the failure stay there.
            try {

               objMicroArrayInfo = objMicroArrayInfos[i];
               objMicroArray = objMicroArrayInfo.getArray();
               // Only IMicroArrayWrapper instances get CN values; any other array type is warned
               // about and skipped.
               if (!(objMicroArray instanceof IMicroArrayWrapper)) {
                  objLogger.warn("AbsoluteCN_Assign can't be run on normal array" + objMicroArray.getName());
               } else { /** Only for wrappers */

                  // Results are keyed by array id; a missing result is logged and the array
                  // skipped, while a result that is not an AberrationResult fails the cast and
                  // lands in the catch below.
                  objMicroAberrationResult = (AberrationResult) objAbstractResults.getResultById(objMicroArray.getId());
                  if (objMicroAberrationResult == null) {
                     objLogger.error("No result for array: " + objMicroArray.getName());
                     continue;
                  }

                  // Arrays for which SNPUtil.calculateSNPAnalysis returns false are passed over
                  // without any log entry.
                  if (SNPUtil.calculateSNPAnalysis(objMicroArray.getId())) {
                     boolean AbsCNassignable = AbsoluteCNUtil.isAbsCNcomputationDoneForArray(objMicroArray,
                           objMicroAberrationResult);
                     // The statistic comes from the stats of the workspace's current experimental
                     // condition, so the same array can yield different smoothing and thresholds
                     // under another condition.
                     stdDevOfCopyNumber = objMicroArray
                           .getStats(WorkSpace.getInstance().getExperimentalCondition())
                           .getStat(Statistics.DLR_STD_DEV).floatValue();

                     if (AbsCNassignable) {
                        objLogger.info("AbsCN Assigning started for array: " + objMicroArray.getName());

                        // Despite its name this holds the smoothed log ratios of the chromosome
                        // being processed; it is cleared after each chromosome.
                        float objChrMedianValues[] = null;
                        /** determine the SNP result */
                        SNPResult objSNPResult = objMicroAberrationResult.getSnpResult();
                        if (objSNPResult != null) {
                           /** get the IAssigner CN object */
                           IAssigner objCNAssigner = objSNPResult.getCNAssigner();
                           // Both a stored assigner and a true arePeaksAssignedCN are required,
                           // since the peak CNs and the assign calls below come from the assigner;
                           // otherwise the error in the else branch is logged.
                           if (objCNAssigner != null && objCNAssigner.arePeaksAssignedCN()) {

                              String[] objChromosomes = null;

                              // The true flag selects the chromosome list handled as autosomes in
                              // this first pass; the later call with false gives the list reused
                              // by both the pseudo-autosomal pass and the sex chromosome pass.
                              objChromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(objMicroArray
                                    .getDesign(), true);

                              // One CN per peak; SNPUtil.findExpectationValue pairs these with the
                              // two-dimensional output of assignCNforAutosomes to reduce it to a
                              // single CN per probe.
                              float[] objPeakCNs = objCNAssigner.getPeakCNs();

                              // Gender here is taken from the genotype reference named by the
                              // array, which can differ from the assigner's getMaleSample; the sex
                              // chromosome recentering below looks at both.
                              boolean objIsGenderMale = WorkSpace.getInstance().getGenotypeReferences()
                                    .getGenotypeReference(objMicroArray.getGenotypeReferenceName()).isGenderMale();

                              // The arrays stored in this pass are read back with
                              // get_AbsCN_Autosomes in the interval pass and partly overwritten
                              // there, so they must exist first.
                              for (String objChunkChrName : objChromosomes) {
                                 float[] logRatios = objMicroArray.getSmoothedLogRatio(objChunkChrName,
                                       stdDevOfCopyNumber);
                                 // An empty array is still stored so the chromosome has an entry
                                 // in the SNPResult; no CN is computed for it.
                                 if ((logRatios == null || logRatios.length == 0)) {
                                    objSNPResult.set_AbsCN_Autosomes(new float[0], objChunkChrName);
                                    logRatios = null;
                                    continue;
                                 }
                                 objChrMedianValues = logRatios;

                                 float[] objCN = null;
                                 // Too few probes to assign from: every probe gets CN 2.0 without
                                 // calling the assigner, e.g. 3 ratios give [2.0, 2.0, 2.0].
                                 if (objChrMedianValues.length < 5) {
                                    objCN = new float[objChrMedianValues.length];
                                    for (int k = 0; k < objChrMedianValues.length; k++)
                                       objCN[k] = 2.0f;
                                 } else {
                                    // NaN positions are recorded first so the assigner only sees
                                    // non-NaN values; the same position list is later handed to
                                    // refillNaNAtPositions so the result lines up with the
                                    // chromosome's probe indices again.
                                    NaNRemoveRefill objNaNRemovalAndRefill = new NaNRemoveRefill();
                                    ArrayList objNaNArryListPositions = objNaNRemovalAndRefill
                                          .obtainNaNPositions(objChrMedianValues);
                                    /** remove NaN values from the list */
                                    float[] objNonNaNArray = objNaNRemovalAndRefill.removeNaNPositions(
                                          objChrMedianValues, objNaNArryListPositions, false, null);
                                    /** see if only very few probes survived */
                                    if (objNonNaNArray.length < 5) {
                                       // The refill here only sets how many entries the all-2.0
                                       // result gets; the refilled values themselves are
                                       // discarded. For example, 10 ratios of which 7 are NaN
                                       // leave 3 non-NaN values, fewer than 5, so every probe is
                                       // written as 2.0.
                                       float objRefilledValues[] = objNaNRemovalAndRefill.refillNaNAtPositions(
                                             objNonNaNArray, objNaNArryListPositions, null);

                                       objCN = new float[objRefilledValues.length];
                                       for (int k = 0; k < objRefilledValues.length; k++)
                                          objCN[k] = 2.0f;
                                    } else {
                                       Double auto_scaling_factor = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);

                                       // The assigner works on the non-NaN values only;
                                       // findExpectationValue collapses its rows with objPeakCNs
                                       // into one CN per value before the NaN positions are
                                       // restored.
                                       float[][] assignedCN = objCNAssigner.assignCNforAutosomes(objNonNaNArray);
                                       float[] objAssignedCN = SNPUtil.findExpectationValue(assignedCN, objPeakCNs);
                                       // Refilling puts back the NaN positions taken out at the
                                       // start, so the stored array again has one entry per
                                       // smoothed ratio of the chromosome.
                                       objCN = objNaNRemovalAndRefill.refillNaNAtPositions(objAssignedCN,
                                                                                           objNaNArryListPositions,
                                                                                           null);

                                    }

                                 }
                                 // Stored under the chromosome name; the interval pass later reads
                                 // this exact array back.
                                 objSNPResult.set_AbsCN_Autosomes(objCN, objChunkChrName);
                                 objCN = null;
                                 objChrMedianValues = null;
                              }
                              // calculate psuedo autos from logRatios
                              objChromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(objMicroArray
                                    .getDesign(), false);
                              // Second pass over the non-autosomal list: only the probes flagged
                              // as pseudo-autosomal are converted, and the result is stored
                              // separately with set_AbsCN_Pseudo_Autosomes, which the interval
                              // pass does not touch.
                              for (String objChunkChrName : objChromosomes) {
                                 objChrMedianValues = null;
                                 // Only probes whose "IsPseudoautosomal" value is the number 1
                                 // are kept, so the result can be shorter than the chromosome's
                                 // probe list.
                                 float[] pseudoAutosomalLogRatios = getNonPseudoAutosomalLogRatio(objMicroArray,
                                                                                                  objChunkChrName,
                                                                                                  stdDevOfCopyNumber);

                                 // An empty result also arises when getNonPseudoAutosomalLogRatio
                                 // hit a caught exception before collecting any value, or when no
                                 // probe carries the flag 1; an empty array is stored then.
                                 if (pseudoAutosomalLogRatios == null || pseudoAutosomalLogRatios.length == 0) {
                                    objSNPResult.set_AbsCN_Pseudo_Autosomes(new float[0], objChunkChrName);
                                    continue;
                                 }

                                 objChrMedianValues = pseudoAutosomalLogRatios;
                                 float[] objCN = null;
                                 // The same rule as for autosomes applies: fewer than 5 values, or
                                 // fewer than 5 non-NaN values further down, yields CN 2.0 for
                                 // every entry.
                                 if (objChrMedianValues.length < 5) {
                                    objCN = new float[objChrMedianValues.length];
                                    for (int k = 0; k < objCN.length; k++)
                                       objCN[k] = 2.0f;
                                 } else {
                                    // Same removal and refill of NaN positions as in the autosome
                                    // pass, done on the flagged subset only.
                                    NaNRemoveRefill objNaNRemovalAndRefill = new NaNRemoveRefill();
                                    ArrayList objNaNArryListPositions = objNaNRemovalAndRefill
                                          .obtainNaNPositions(objChrMedianValues);
                                    /** remove NaN values from the list */
                                    float[] objNonNaNArray = objNaNRemovalAndRefill.removeNaNPositions(
                                          objChrMedianValues, objNaNArryListPositions, false, null);

                                    /** see if only very few probes survived */
                                    if (objNonNaNArray.length < 5) {
                                       float objRefilledValues[] = objNaNRemovalAndRefill.refillNaNAtPositions(
                                             objNonNaNArray, objNaNArryListPositions, null);
                                       objCN = new float[objRefilledValues.length];
                                       for (int k = 0; k < objCN.length; k++)
                                          objCN[k] = 2.0f;
                                    } else {
                                       // Pseudo-autosomal values go through the same
                                       // assignCNforAutosomes and expectation step as autosomal
                                       // ones, with the same peak CNs.
                                       float[][] assignedCN = objCNAssigner.assignCNforAutosomes(objNonNaNArray);
                                       objCN = SNPUtil.findExpectationValue(assignedCN, objPeakCNs);
                                       objCN = objNaNRemovalAndRefill.refillNaNAtPositions(objCN,
                                                                                           objNaNArryListPositions,
                                                                                           null);
                                    }
                                 }

                                 // This array is indexed by flagged probe rather than by the
                                 // chromosome's probe index, so it is shorter whenever some probes
                                 // are unflagged.
                                 objSNPResult.set_AbsCN_Pseudo_Autosomes(objCN, objChunkChrName);
                                 objCN = null;
                                 objChrMedianValues = null;

                              }

                              // calculate sex chroms from logRatios
                              for (String objChunkChrName : objChromosomes) {
                                 // Third pass over the same non-autosomal list, this time with
                                 // every probe of the chromosome; the arrays stored here are read
                                 // back with get_AbsCN_Sex_Chromosomes in the interval pass.
                                 objChrMedianValues = null;

                                 float[] logRatios = objMicroArray.getSmoothedLogRatio(objChunkChrName,
                                       stdDevOfCopyNumber);
                                 // Empty or null ratios store an empty array; the interval pass
                                 // skips such a chromosome anyway, because it needs at least 5
                                 // ratios.
                                 if ((logRatios == null || logRatios.length == 0)) {
                                    objSNPResult.set_AbsCN_Sex_Chromosomes(new float[0], objChunkChrName);
                                    continue;
                                 }
                                 objChrMedianValues = logRatios;
                                 float[] objCN = null;
                                 // Same three-way choice as the other passes: constant 2.0 for
                                 // short input, constant 2.0 when fewer than 5 non-NaN values
                                 // survive, assigned CN otherwise.
                                 if (objChrMedianValues.length < 5) {
                                    objCN = new float[objChrMedianValues.length];
                                    for (int k = 0; k < objCN.length; k++)
                                       objCN[k] = 2.0f;
                                 } else {
                                    // NaNs are handled exactly as in the autosome pass.
                                    NaNRemoveRefill objNaNRemovalAndRefill = new NaNRemoveRefill();
                                    ArrayList objNaNArryListPositions = objNaNRemovalAndRefill
                                          .obtainNaNPositions(objChrMedianValues);
                                    /** remove NaN values from the list */
                                    float[] objNonNaNArray = objNaNRemovalAndRefill.removeNaNPositions(
                                          objChrMedianValues, objNaNArryListPositions, false, null);

                                    /** see if only very few probes survived */
                                    if (objNonNaNArray.length < 5) {

                                       float objRefilledValues[] = objNaNRemovalAndRefill.refillNaNAtPositions(
                                             objNonNaNArray, objNaNArryListPositions, null);
                                       objCN = new float[objRefilledValues.length];
                                       for (int k = 0; k < objCN.length; k++)
                                          objCN[k] = 2.0f;
                                    } else {
                                       float[][] assignedCN = objCNAssigner.assignCNforAutosomes(objNonNaNArray);
                                       objCN = SNPUtil.findExpectationValue(assignedCN, objPeakCNs);
                                       objCN = objNaNRemovalAndRefill.refillNaNAtPositions(objCN,
                                                                                           objNaNArryListPositions,
                                                                                           null);
                                    }
                                 }

                                 // Stored under the chromosome name so that the sex chromosome
                                 // branch of the interval pass can overwrite ranges of it.
                                 objSNPResult.set_AbsCN_Sex_Chromosomes(objCN, objChunkChrName);
                                 objCN = null;
                                 objChrMedianValues = null;

                              }

                              // CN values are assigned to the intervals only when the stats type is neither "0" nor "4"
                              boolean isSegmentationStats = false;

                              // AberrationResults.statsType is a shared static value, so every
                              // array in this call normally takes the same branch here.
                              isSegmentationStats = "0".equals(AberrationResults.statsType)
                                    || "4".equals(AberrationResults.statsType);

                              if (!isSegmentationStats) {
                                 /** get the necessary data out of the ADResult */
                                 String chromosomes[] = objMicroArray.getDesign().getChrNames();
                                 // peak2correction is subtracted from each interval's median in
                                 // getIntervalList_new to form its mean; refCorrect is subtracted
                                 // again from recentermean for some sex chromosome intervals
                                 // below; getMaleSample is the assigner's own view of the sample's
                                 // sex.
                                 float refLogRatio1 = objCNAssigner.getPeak2correction();
                                 float refCorrect = objCNAssigner.getRefCorrect();
                                 boolean isMaleSample = objCNAssigner.getMaleSample();

                                 /** assign aberration CN */
                                 objLogger.debug("assigning aberrations");
                                 /** bounds of the pseudo autosomal regions on chrX and chrY */
                                 int[] chrXStarts = new int[2];
                                 int[] chrXEnds = new int[2];
                                 int[] chrYStarts = new int[2];
                                 int[] chrYEnds = new int[2];
                                 // Index 0 and index 1 of each array hold the two regions;
                                 // chrXStarts[0] and chrYStarts[0] keep Java's default of 0, so
                                 // the first region runs from position 0 and only its end is
                                 // tested.
                                 chrXEnds[0] = 2692881;
                                 chrXStarts[1] = 154584237;
                                 chrXEnds[1] = 154913754;
                                 chrYEnds[0] = 2692881;
                                 chrYStarts[1] = 57372174;
                                 chrYEnds[1] = 57701691;

                                 // Every chromosome of the design is visited, including those the
                                 // earlier passes handled under the pseudo-autosomal or sex
                                 // chromosome setters.
                                 for (String chrName : chromosomes) {

                                    // Smoothed with the same deviation as in the earlier passes,
                                    // and the length found here is what the assigner is told the
                                    // chromosome has.
                                    float[] logRatios = objMicroArray.getSmoothedLogRatio(chrName, stdDevOfCopyNumber);

                                    int chrDataLength = (logRatios == null) ? 0 : logRatios.length;

                                    // Chromosomes with fewer than 5 smoothed ratios keep the CN
                                    // values stored by the earlier passes, which set such short
                                    // chromosomes to 2.0.
                                    if (chrDataLength < 5)
                                       continue;
                                    /** check if the chromosome is a sex chromosome */
                                    boolean isSexChr = (!chrName.equalsIgnoreCase("chrX") && !chrName.equalsIgnoreCase("chrY")) ? false
                                          : true;

                                    /** get the list of aberrant intervals on this chromosome */
                                    AberrantInterval[] intervals = null;

                                    // The returned intervals cover the chromosome from position 0
                                    // to its maximum stop without gaps; when objIsSegCNMethod is
                                    // set the non-aberrant ones already carry cn 2.0.
                                    intervals = getIntervalList_new(chrName, objMicroArray, objMicroAberrationResult,
                                             refLogRatio1, objIsSegCNMethod);

                                    // Worked numbers: a standard deviation of 0.05 gives
                                    // (0.05/0.025)^2 = 4, so intervals need more than 4 probes;
                                    // 0.3 gives 12^2 = 144, capped to 100. A NaN deviation floors
                                    // to NaN, which the int cast turns into 0.
                                    final int minProbesToAssignCN = Math.min(100, (int) Math.floor((stdDevOfCopyNumber / 0.025)
                                          * (stdDevOfCopyNumber / 0.025)));

                                    // Every interval is added to this list in order, and the
                                    // painting loop pairs element k of it with element k of the
                                    // assigner's returned list, so the two must keep the same
                                    // length and order.
                                    List<AberrantInterval> intervalWithNoOutlierScore = new ArrayList<AberrantInterval>();
                                    /** prepare the intervals that get a CN value on this chromosome */
                                    for (AberrantInterval interval : intervals)

                                    {
                                       // Length is counted in probe indices with endInd excluded,
                                       // e.g. begInd 10 and endInd 40 give 30.
                                       int aLength = interval.endInd - interval.begInd;

                                       // Without the segmentation CN method every interval starts
                                       // unassigned at -1 and gets its value from
                                       // assignCNforAberrations.
                                       if (!objIsSegCNMethod) {
                                          interval.cn = -1.0f;
                                       }
                                       // / we need to know if an
                                       // interval is in PAR regions or
                                       // not, so scan for PARs here.
                                       boolean isPAR = false;

                                       /** for sex chromosomes iterate over the defined PAR regions and check if the interval is in PAR region */
                                       if (isSexChr) {
                                          /** if chromosome is chrX */
                                          if (chrName.equalsIgnoreCase("chrX")) {

                                             // An interval counts as inside a region only if it
                                             // ends before the first region's end, or starts after
                                             // the second region's start and ends before its end.
                                             // Example on chrX: one ending at 2,000,000 is PAR;
                                             // one from 154,600,000 to 154,900,000 is PAR; one
                                             // that merely overlaps a boundary is not.
                                             if ((interval.endPos < chrXEnds[0])
                                                   || (interval.begPos > chrXStarts[1] && interval.endPos < chrXEnds[1])) {
                                                isPAR = true;
                                             }
                                          }

                                          /** if chromosome is chrY */
                                          if (chrName.equalsIgnoreCase("chrY")) {
                                             if (interval.endPos < chrYEnds[0]
                                                   || (interval.begPos > chrYStarts[1] && interval.endPos < chrYEnds[1]))
                                                isPAR = true;
                                          }
                                       }

                                       /** if the length of the interval is greater than minProbesToAssignCN */
                                       if (aLength > minProbesToAssignCN) {
                                          // Net effect for long non-PAR sex chromosome intervals:
                                          // recentermean is lowered by refCorrect unless both
                                          // getMaleSample and the reference gender are female, in
                                          // which case it is left as it was.
                                          if (isSexChr) {
                                             if (!isPAR) {
                                                if (!isMaleSample) {
                                                   if (!objIsGenderMale) {
                                                      if (chrName.equalsIgnoreCase("chrY"))
                                                         interval.recentermean = interval.recentermean;
                                                      else
                                                         interval.recentermean = interval.recentermean;
                                                   } else {
                                                      interval.recentermean = interval.recentermean - refCorrect;
                                                   }
                                                } else {
                                                   interval.recentermean = interval.recentermean - refCorrect;

                                                   if (!objIsGenderMale) {
                                                      if (chrName.equalsIgnoreCase("chrY"))
                                                         interval.recentermean = interval.recentermean;
                                                   }
                                                }

                                             }
                                          }

                                       } else {

                                          // Short intervals get cn 2.0 under the segmentation CN
                                          // method and -1 otherwise, whatever they carried before.
                                          if (objIsSegCNMethod)
                                             interval.cn = 2.0f;
                                          else
                                             interval.cn = -1.0f;

                                          // Net effect for short non-PAR sex chromosome intervals:
                                          // recentermean is lowered by refCorrect exactly when the
                                          // genotype reference is male, whatever getMaleSample
                                          // says.
                                          if (isSexChr) {
                                             if (!isPAR) {
                                                if (!isMaleSample) {
                                                   if (!objIsGenderMale) {
                                                      if (chrName.equalsIgnoreCase("chrY"))
                                                         interval.recentermean = interval.recentermean;
                                                   } else {
                                                      interval.recentermean = interval.recentermean - refCorrect;
                                                   }
                                                } else {
                                                   if (objIsGenderMale) {
                                                      interval.recentermean = interval.recentermean - refCorrect;
                                                   } else {
                                                      if (chrName.equalsIgnoreCase("chrY"))
                                                         interval.recentermean = interval.recentermean;
                                                   }
                                                }
                                             }
                                          }

                                       }

                                       // Short and long intervals alike end up in the list; the
                                       // length test only changes cn and recentering, it filters
                                       // nothing out.
                                       intervalWithNoOutlierScore.add(interval);
                                    }

                                    objLogger.debug("assigning aberrations" + chrName);
                                    /** assign CN value to the intervals on this chromonsome */
                                    if (intervalWithNoOutlierScore != null && intervalWithNoOutlierScore.size() > 0) {
                                       // The raw list is passed through an unchecked cast to
                                       // List<Interval>; chrDataLength is the number of smoothed
                                       // ratios for the chromosome.
                                       List<Interval> cnIntervalList = objCNAssigner.assignCNforAberrations((List) intervalWithNoOutlierScore,
                                                                                                            chrDataLength);
                                       // The intervals with their cn are kept whole on the
                                       // SNPResult in addition to being painted onto the per-probe
                                       // array below.
                                       objSNPResult.set_AbsCN_IntervalWithCN(cnIntervalList, chrName);

                                       int k;
                                       // Tracks the largest non-negative interval CN on the
                                       // chromosome; it starts at 0, so it stays 0 when no
                                       // interval gets a positive CN.
                                       float maxCNValue = 0.0f;

                                       AberrantInterval obInterval;
                                       int currentStart = -1;
                                       int currentEnd = -1;
                                       float minCNValue = 2.0f;
                                       /** for autosomal chromosomes */
                                       if (isSexChr == false) {
                                          // This is the array stored in the first pass for the
                                          // same chromosome name; painting writes into it directly
                                          // and it is stored again afterwards.
                                          float[] chrCN = objSNPResult.get_AbsCN_Autosomes(chrName);
                                          for (k = 0; k < cnIntervalList.size(); ++k) {
                                             // Pairing by position: element k of the submitted
                                             // list gives the range and aberrant flag, element k
                                             // of the assigner's list gives the CN.
                                             obInterval = intervalWithNoOutlierScore
                                                   .get(k);
                                             float recentCN = cnIntervalList.get(k).cn;
                                             // Negative CNs such as the -1 unassigned marker are
                                             // skipped; a NaN CN passes this test because
                                             // comparisons with NaN are false.
                                             if (!(recentCN < 0.0))
                                       {
                                                if (recentCN > maxCNValue)
                                                   maxCNValue = recentCN;
                                                if (recentCN < minCNValue)
                                                   minCNValue = recentCN;
                                                // Only intervals whose chr index names this
                                                // chromosome in the design's list are painted.
                                                if (chromosomes[obInterval.chr].equalsIgnoreCase(chrName)) {
                                                   currentStart = obInterval.begInd;
                                                   currentEnd = obInterval.endInd;
                                                   // The end is clamped to the last array index and the
                                                   // loop excludes currentEnd, e.g. with 100 entries
                                                   // and endInd 120, indices from begInd up to 98 are
                                                   // written.
                                                   if (chrCN != null && chrCN.length > 0)
                                                      currentEnd = Math.min(chrCN.length - 1, obInterval.endInd);
                                                   for (int count = currentStart; count < currentEnd; ++count)

                                                   {
                                                      // Aberrant intervals always take the assigned CN;
                                                      // non-aberrant ones are flattened to 2.0 under the
                                                      // segmentation CN method and otherwise also take the
                                                      // assigned CN.
                                                      if (obInterval.isAberrant == true) {
                                                         chrCN[count] = recentCN;
                                                      } else {
                                                         if (objIsSegCNMethod)
                                                            chrCN[count] = 2.0f;
                                                         else
                                                            chrCN[count] = recentCN;
                                                      }
                                                   }
                                                }

                                             }
                                          }
                                          /** get all indices having a CN value above the max CN value */
                                          List cnIndices = FinderUtils.findIndices(chrCN, maxCNValue,
                                                                                   FinderUtils.CompareCondition.Greater);

                                          // Under the segmentation CN method any probe whose CN is
                                          // above the largest interval CN is clamped down to it,
                                          // e.g. with maxCNValue 4.0 a first-pass value of 5.3
                                          // becomes 4.0, and when maxCNValue is 1.0 the 2.0
                                          // written for non-aberrant probes becomes 1.0.
                                          if (objIsSegCNMethod && cnIndices != null && !cnIndices.isEmpty())
                                          /** fill with max value */
                                          {
                                             // The index list holds boxed Integers, hence the cast
                                             // before indexing.
                                             for (Object cnIndex : cnIndices) {
                                                Integer index = (Integer) cnIndex;
                                                chrCN[index.intValue()] = maxCNValue;
                                             }
                                          }

                                          objLogger.debug("max CN  " + chrName + "  " + maxCNValue);

                                          // Stored again under the same chromosome name so the
                                          // painted and clamped values replace the first-pass
                                          // array.
                                          objSNPResult.set_AbsCN_Autosomes(chrCN, chrName);
                                          chrCN = null;
                                       }

                                       /** for sex chromosomes */
                                       else {
                                          // Sex chromosome branch: works on the array from the
                                          // third pass and follows the same pairing, clamping and
                                          // loop bounds as the autosomal branch.
                                          float[] chrCN = objSNPResult.get_AbsCN_Sex_Chromosomes(chrName);
                                          for (k = 0; k < cnIntervalList.size(); ++k) {
                                             float recentCN = cnIntervalList.get(k).cn;
                                             if (!(recentCN < 0.0))
                                             {
                                                if (recentCN > maxCNValue)
                                                   maxCNValue = recentCN;
                                                if (recentCN < minCNValue)
                                                   minCNValue = recentCN;
                                                if (!(recentCN < 0.0)) {
                                                   if (recentCN > maxCNValue)
                                                      maxCNValue = recentCN;
                                                   if (recentCN < minCNValue)
                                                      minCNValue = recentCN;
                                                   obInterval = intervalWithNoOutlierScore
                                                         .get(k);
                                                   if (chromosomes[obInterval.chr].equalsIgnoreCase(chrName)) {
                                                      currentStart = obInterval.begInd;
                                                      // Same clamp as the autosomal branch: the last index
                                                      // of chrCN is never written by an interval.
                                                      currentEnd = Math.min(chrCN.length - 1, obInterval.endInd);
                                                      for (int count = currentStart; count < currentEnd; ++count) {
                                                         if (obInterval.isAberrant == true) {
                                                            chrCN[count] = recentCN;
                                                         } else {

                                                            // Under the segmentation CN method non-aberrant sex
                                                            // chromosome probes become 1.0 when the assigner
                                                            // reports a male sample and 2.0 otherwise; without
                                                            // it they take the assigned CN.
                                                            if (objIsSegCNMethod) {
                                                               if (isMaleSample)
                                                                  chrCN[count] = 1.0f;
                                                               else
                                                                  chrCN[count] = 2.0f;
                                                            } else
                                                               chrCN[count] = recentCN;
                                                         }

                                                      }
                                                   }
                                                }

                                             }
                                          }

                                          List cnIndices = FinderUtils.findIndices(chrCN, maxCNValue,
                                                                                   FinderUtils.CompareCondition.Greater);

                                          // Same clamping to maxCNValue as for autosomes, again
                                          // only under the segmentation CN method.
                                          if (objIsSegCNMethod && cnIndices != null && !cnIndices.isEmpty())
                                          /** fill with max value */
                                          {
                                             for (Object cnIndex : cnIndices) {
                                                Integer index = (Integer) cnIndex;
                                                chrCN[index.intValue()] = maxCNValue;
                                             }
                                          }

                                          // Writes the painted array back in place of the
                                          // third-pass array.
                                          objSNPResult.set_AbsCN_Sex_Chromosomes(chrCN, chrName);
                                          chrCN = null;
                                       }

                                    }
                                 }
                              }
                           }

                           else {
                              // Logged when the SNPResult has no assigner or its peaks have no CN;
                              // no CN values are written for the array in that case.
                              objLogger
                                    .error("CNAssigner object not found in result for or compute step not called for this array "
                                          + objMicroArray.getName());
                           }

                           // This message follows the assigner check on both of its branches, so
                           // it is logged even when no values were assigned.
                           objLogger.info("AbsCN Assigning completed for array: " + objMicroArray.getName());
                        } else
                           objLogger.error("SNP result is not set for array " + objMicroArray.getName());
                     } else {
                        // isAbsCNcomputationDoneForArray returned false, so no CN arrays are
                        // written for this array.
                        objLogger
                              .error("Absolute CN Assigning cannot be done as Computation is not done for "
                                    + objMicroArray.getName());
                     }
                  }
               }
            } catch (Exception e) {
               // The array name is taken from the info entry, and the cause is wrapped in a
               // CGHException with code 1000 before logging.
               objLogger.error("Array AbsoluteCN_AssignCNStep failed for array: " + objMicroArrayInfos[i].getName());
               objLogger.error(new CGHException(1000, e));
               e.printStackTrace();
            } catch (Throwable th) {
               // Errors such as OutOfMemoryError are caught here as well, so they too only end
               // work on the current array.
               objLogger.error("Array AbsoluteCN_AssignCNStep failed for array: " + objMicroArrayInfos[i].getName());
               objLogger.error(new CGHException(1000, th));
               th.printStackTrace();
            }
         }
         objLogger.debug("Finished AbsoluteCN_AssignCNStep.processStep()");
      }
      return objAbstractResults;

   }

   /**
    * Collects, in probe order, the smoothed log ratio of every probe whose "IsPseudoautosomal"
    * design value is the number 1. The flag column may arrive as an ArrayList, float[] or
    * double[]; the two array forms are turned into lists first. Example: flags [0, 1, 1, 0] with
    * ratios [a, b, c, d] give [b, c].
    */
   public float[] getNonPseudoAutosomalLogRatio(IMicroArray objMicroArray, String chrName, float stdDeviation) {

      ArrayList nonPseudoAutosomalLogRatios = new ArrayList();
      try {
         ArrayList chrKw = new ArrayList();
         // Flags are read at the same positions as the smoothed ratios, so the column needs one
         // entry per ratio; a shorter list, or a data type not handled here that leaves the list
         // empty, makes get(i) throw IndexOutOfBoundsException, which is not caught in this
         // method.
         final Object data = objMicroArray.getDesign().getData("IsPseudoautosomal", chrName);
         if (data instanceof ArrayList)
            chrKw = (ArrayList) data;
         else if (data instanceof float[])
            chrKw = CGHUtil.floatArrayToArrayList((float[]) data);
         else if (data instanceof double[])
            chrKw = CGHUtil.doubleArrayToArrayList((double[]) data);

         float[] smoothedRatios = objMicroArray.getSmoothedLogRatio(chrName, stdDeviation);
         for (int i = 0; i < smoothedRatios.length; i++) {
            Object item = chrKw.get(i);
            // Float or double flags are converted into a list, and only entries that are numbers
            // with value 1 are taken; other entry types are skipped.
            if (item instanceof Number) {
               // Comparing doubleValue to 1 accepts Integer, Float and Double flags alike: 1 and
               // 1.0f both match, 0.5 does not.
               if (((Number) item).doubleValue() == 1) {
                  nonPseudoAutosomalLogRatios.add(smoothedRatios[i]);
               }
            }
         }
      } catch (CGHException cg) {
         // On a caught CGHException or IncompleteImportException the trace is printed and the
         // values gathered so far, possibly none, are still returned.
         cg.printStackTrace();
      } catch (IncompleteImportException cg) {
         cg.printStackTrace();
      }
      return CGHUtil.arrayListToFloatArray(nonPseudoAutosomalLogRatios);
   }

   /**
    * Builds, for one chromosome, the ordered list of intervals the interval pass assigns CN to:
    * the aberrant segments from the AberrationResult, with segments that share a start position
    * split into non-overlapping pieces, plus non-aberrant filler intervals for every gap up to the
    * chromosome's maximum stop. Each interval's mean is the value from
    * MathUtil.calcMedianfloatArray over its raw log ratios minus peak2correction, or 0 when that
    * value is NaN, and recentermean starts equal to mean.
    */
   public AberrantInterval[] getIntervalList_new(String chrName, IMicroArray objMicroArray,
         AberrationResult objAberrationResult, float peak2correction, boolean isSegCNMethod) throws CGHException,
         IncompleteImportException, AnalysisException {

      /** list containing aberrant and non aberrant intervals on given chromosome */
      final List<AberrantInterval> intervals = new ArrayList<AberrantInterval>();

      AberrantInterval recentInterval = null;
      List<AberrantInterval> currIntervalList;
      AberrantInterval iInterval;
      AberrantInterval singleInterval;
      // The last interval is extended to this maximum stop from the genome build, truncated to int
      // when stored.
      double chrMaxStop = GenomeBuild.getChrMaxStop(objMicroArray.getDesign().getGenomeBuild(), chrName);

      // The cast requires an ADTypeAberrationResult; any other result type throws
      // ClassCastException, which processStep's catch reports. Both branches below read the
      // segments with getAberrantIntervals(chrName).
      ADMAnalyzer objAnalyzer = ((ADTypeAberrationResult) objAberrationResult).getAnalyzer();
      final int chrLogical = CGHUtil.getChrAsInt(chrName) - 1;

      /** get the intervals as determined by the algorithm */
      AberrantInterval[] arrAberrantSegments = null;

      if (objAnalyzer == null) {
         arrAberrantSegments = objAberrationResult.getAberrantIntervals(chrName);
      } else {
         arrAberrantSegments = objAberrationResult.getAberrantIntervals(chrName);
      }

      objLogger.debug("no of aberrant intervals for chr  " + chrName + " = "
            + (arrAberrantSegments == null ? 0 : arrAberrantSegments.length));

      // Maps each start position to a one-element list holding the interval kept for it; its
      // sorted key set later fixes the output order.
      final Map<Integer, List<AberrantInterval>> aintCount = new HashMap<Integer, List<AberrantInterval>>();
      int prevStopPos = 0;
      // The zero-based index is one less than CGHUtil.getChrAsInt's value and is what processStep
      // uses to look the name up in the design's chromosome list.
      int absChromID = CGHUtil.getChrAsInt(chrName) - 1;
      /** if no aberrant intervals then make the complete chromosome a single non aberrant interval */
      if (arrAberrantSegments == null || arrAberrantSegments.length == 0) {
         // No segments: one non-aberrant interval spans position 0 to chrMaxStop and indices 0 to
         // the number of ratios.
         float[] logRatios = objMicroArray.getLogRatios(chrName, true, true);
         float subSum;
         float mean;
         // Worked example: if the median helper returns 0.20 and peak2correction is 0.05, mean and
         // recentermean become 0.15; a NaN median, e.g. from all-NaN ratios, gives mean 0.
         subSum = MathUtil.calcMedianfloatArray(logRatios);
         if (Float.isNaN(subSum)) {
            mean = 0;
         } else
            mean = subSum - peak2correction;
         final AberrantInterval interval = new AberrantInterval();

         interval.begPos = prevStopPos;
         interval.endPos = (int) chrMaxStop;
         interval.chr = absChromID;
         interval.mean = mean;
         interval.recentermean = mean;
         interval.isAberrant = false;
         if (isSegCNMethod)
            interval.cn = 2.0f;
         else
            interval.cn = -1.0f;
         interval.begInd = 0;
         if (logRatios != null) {
            // endInd equals the ratio count, matching the exclusive end the painting loop in
            // processStep uses.
            interval.endInd = logRatios.length;
         } else {
            interval.endInd = 0;
         }

         intervals.add(interval);
         return intervals.toArray(new AberrantInterval[0]);
      }

      // Next probe index after the last interval placed; filler intervals begin here.
      int aBeglocation = 0;
      /** split intervals sharing a start position and keep one interval per start position */
      for (final AberrantInterval val : arrAberrantSegments) {

         // A second segment with an already stored start position is split so that each key keeps
         // one non-overlapping interval.
         currIntervalList = aintCount.get(val.begPos);

         if (currIntervalList != null && !currIntervalList.isEmpty()) {
            // / get the first interval stored for this start position.

            iInterval = currIntervalList.get(0);
            List<AberrantInterval> previousList;

            // Case 1 example: stored [100, 200], new [100, 300]: key 100 keeps [100, 200], and a
            // new aberrant piece [201, 300], with indices continuing after the stored endInd, is
            // keyed at 201.
            if (val.endPos > iInterval.endPos) // case 1, if current Interval
                                               // end is more than current
                                               // interval stop
            /** now split this intervals and put intervals in aintCount */
            {

               recentInterval = new AberrantInterval();
               recentInterval.begPos = iInterval.endPos + 1;
               recentInterval.endPos = val.endPos;
               recentInterval.begInd = iInterval.endInd + 1;
               recentInterval.endInd = val.endInd;

               float subSum;
               float mean;

               float[] logRatios = objMicroArray.getLogRatios(chrName, recentInterval.begPos, recentInterval.endPos,
                                                              true, true);

               subSum = MathUtil.calcMedianfloatArray(logRatios);
               if (Float.isNaN(subSum)) {
                  mean = 0;
               } else
                  mean = subSum - peak2correction;

               recentInterval.chr = absChromID;
               recentInterval.mean = mean;
               recentInterval.recentermean = mean;
               recentInterval.isAberrant = true;
               recentInterval.cn = -1.0f;

               List<AberrantInterval> _intervalslaterpart2 = new ArrayList<AberrantInterval>();
               _intervalslaterpart2.add(recentInterval);

               previousList = new ArrayList<AberrantInterval>();
               previousList.add(iInterval);
               aintCount.put(val.begPos, previousList);

               aintCount.put(recentInterval.begPos, _intervalslaterpart2);
            } else // case 2, if current Interval end is less than current
                   // interval stop
            /** now split this intervals and put intervals in aintCount */
            {
               // Case 2 example: stored [100, 300], new [100, 200]: key 100 now holds the new
               // segment and the remainder [201, 300] of the stored one becomes its own aberrant
               // piece keyed at 201; equal ends also take this path.
               AberrantInterval interval = new AberrantInterval();
               interval.begPos = val.endPos + 1;
               interval.endPos = iInterval.endPos;
               interval.begInd = val.endInd + 1;
               interval.endInd = iInterval.endInd;

               float subSum;
               float mean;
               float[] logRatios = objMicroArray.getLogRatios(chrName, interval.begPos, interval.endPos, true, true);

               // Pieces made by splitting get their own median over the new range and start as
               // aberrant with cn -1.
               subSum = MathUtil.calcMedianfloatArray(logRatios);
               if (Float.isNaN(subSum)) {
                  mean = 0;
               } else
                  mean = subSum - peak2correction;

               interval.chr = absChromID;
               interval.mean = mean;
               interval.recentermean = mean;
               interval.isAberrant = true;
               interval.cn = -1.0f;

               List<AberrantInterval> _intervalslaterpart1 = new ArrayList<AberrantInterval>();
               _intervalslaterpart1.add(interval);

               previousList = new ArrayList<AberrantInterval>();
               previousList.add(val);
               aintCount.put(val.begPos, previousList);

               aintCount.put(interval.begPos, _intervalslaterpart1);
            }

            aintCount.put(val.begPos, previousList);
         }
         // / first occurrence of current start pos in aberrant intervals.
         else {
            final List<AberrantInterval> inList = new ArrayList<AberrantInterval>();

            // First time a start is seen: the segment object itself receives mean, recentermean
            // and cn -1 and is stored under its start.
            float[] logRatios = objMicroArray.getLogRatios(chrName, val.begPos, val.endPos, true, true);

            float subSum = MathUtil.calcMedianfloatArray(logRatios);
            float mean;
            if (Float.isNaN(subSum)) {
               mean = 0;
            } else
               mean = subSum - peak2correction;

            val.cn = -1.0f;
            val.mean = mean;
            val.recentermean = mean;

            inList.add(val);
            aintCount.put(val.begPos, inList);

         }

      }

      /** traverse the intervals sorted by start position and fill the gaps with non aberrant intervals */
      List<Integer> arrAbeerantKey = new ArrayList<Integer>(aintCount.keySet());
      // Keys ascend, so intervals come out ordered by start position; each step compares the
      // segment start with the end of the previous interval.
      Collections.sort(arrAbeerantKey);
      for (Integer key : arrAbeerantKey) {
         currIntervalList = aintCount.get(key);
         singleInterval = currIntervalList.get(0);

         // A filler is added only when at least one position lies between the previous end and the
         // segment, e.g. previous end 0 and segment start 500 give filler [0, 499], while a
         // segment starting at 1 gets none.
         if (singleInterval.begPos - 1 > prevStopPos) {

            float subSum;
            float mean;
            float[] logRatios = objMicroArray.getLogRatios(chrName, prevStopPos, singleInterval.begPos - 1, true,
                                                           true);

            subSum = MathUtil.calcMedianfloatArray(logRatios);
            if (Float.isNaN(subSum)) {
               mean = 0;
            } else
               mean = subSum - peak2correction;

            final AberrantInterval interval = new AberrantInterval();
            interval.begPos = prevStopPos;
            interval.endPos = singleInterval.begPos - 1;
            interval.chr = absChromID;
            interval.mean = mean;
            interval.recentermean = mean;
            // Filler indices start at aBeglocation and span as many probes as getLogRatios
            // returned for its range; a null result gives an empty span.
            interval.begInd = aBeglocation;

            interval.isAberrant = false;
            // Fillers are non-aberrant: cn 2.0 under the segmentation CN method, -1 otherwise.
            if (isSegCNMethod)
               interval.cn = 2.0f;
            else
               interval.cn = -1.0f;
            if (logRatios != null)
               interval.endInd = aBeglocation + logRatios.length;
            else
               interval.endInd = aBeglocation;

            intervals.add(interval);

            // Whether a segment counts as aberrant is decided again from its mean: a mean of
            // exactly 0, which includes the NaN-median case, makes it non-aberrant with the
            // non-aberrant cn rule.
            if (singleInterval.mean != 0) {
               singleInterval.isAberrant = true;
               singleInterval.cn = -1.0f;
            } else {
               singleInterval.isAberrant = false;
               if (isSegCNMethod)
                  singleInterval.cn = 2.0f;
               else
                  singleInterval.cn = -1.0f;
            }
            intervals.add(singleInterval);
            // The next gap is measured from this end, and the next filler starts one index after
            // this segment's endInd.
            prevStopPos = singleInterval.endPos;
            aBeglocation = singleInterval.endInd + 1;
         }

         else {
            if (singleInterval.mean != 0) {
               singleInterval.isAberrant = true;
               singleInterval.cn = -1.0f;
            } else {
               if (isSegCNMethod)
                  singleInterval.cn = 2.0f;
               else
                  singleInterval.cn = -1.0f;
               singleInterval.isAberrant = false;
            }

            intervals.add(singleInterval);
            prevStopPos = singleInterval.endPos;
            aBeglocation = singleInterval.endInd + 1;
         }
      }

      // A final non-aberrant interval covers any stretch between the last end and the chromosome's
      // maximum stop.
      if (prevStopPos < chrMaxStop) {
         float subSum;
         float mean;
         float[] logRatios = objMicroArray.getLogRatios(chrName, prevStopPos, (int) chrMaxStop, true, true);
         final AberrantInterval interval = new AberrantInterval();

         subSum = MathUtil.calcMedianfloatArray(logRatios);
         if (Float.isNaN(subSum)) {
            mean = 0;
         } else
            mean = subSum - peak2correction;

         // It starts at the previous end itself, the same way gap fillers start at prevStopPos.
         interval.begPos = prevStopPos;
         interval.endPos = (int) chrMaxStop;
         interval.chr = absChromID;
         interval.mean = mean;
         interval.begInd = aBeglocation;

         if (logRatios != null) {
            interval.endInd = aBeglocation + logRatios.length;
         } else
            interval.endInd = aBeglocation;

         interval.isAberrant = false;
         if (isSegCNMethod)
            interval.cn = 2.0f;
         else
            interval.cn = -1.0f;
         intervals.add(interval);
      }

      // With segments present the map is never empty, so the returned array always holds at least
      // one interval in either path.
      return intervals.toArray(new AberrantInterval[0]);

   }

   /**
    * Builds the same kind of ordered, gap-filled interval list as getIntervalList_new, but drops
    * NaN probes before taking medians in the whole-chromosome case, for new segments and for
    * case-1 pieces, and leaves out segments that have no non-NaN probe so their range is covered
    * by a filler instead. The whole-chromosome interval here ends at index chrDataLength - 1 and
    * records its number of non-NaN probes.
    */
   public AberrantInterval[] makeRegionsOnChr(String chrName, IMicroArray objMicroArray,
         AberrationResult objAberrationResult, float peak2correction, boolean isSegCNMethod) throws CGHException,
         IncompleteImportException, AnalysisException {

      /** list containing aberrant and non aberrant intervals on given chromosome */
      final List<AberrantInterval> intervals = new ArrayList<AberrantInterval>();
      AberrantInterval recentInterval = null;
      List<AberrantInterval> currIntervalList;
      AberrantInterval iInterval;
      AberrantInterval singleInterval;
      double chrMaxStop = GenomeBuild.getChrMaxStop(objMicroArray.getDesign().getGenomeBuild(), chrName);

      ADMAnalyzer objAnalyzer = ((ADTypeAberrationResult) objAberrationResult).getAnalyzer();

      final int chrLogical = CGHUtil.getChrAsInt(chrName) - 1;

      /** get the intervals as determined by the algorithm */
      AberrantInterval[] arrAberrantSegments = null;
      if (objAnalyzer == null) {
         arrAberrantSegments = objAberrationResult.getAberrantIntervals(chrName);
      } else {
         arrAberrantSegments = objAberrationResult.getAberrantIntervals(chrName);
      }

      objLogger.debug("no of aberrant intervals for chr  " + chrName + " = " + arrAberrantSegments.length);

      final Map<Integer, List<AberrantInterval>> aintCount = new HashMap<Integer, List<AberrantInterval>>();
      int prevStopPos = 0;
      int aBeglocation = 0;
      final int absChromID = CGHUtil.getChrAsInt(chrName) - 1;

      /** if no aberrant intervals then make the complete chromosome a single non aberrant interval */
      if ((arrAberrantSegments == null || arrAberrantSegments.length == 0)) {

         final AberrantInterval interval = new AberrantInterval();
         interval.begPos = prevStopPos;
         interval.endPos = (int) chrMaxStop;
         interval.chr = absChromID;
         /** compute mean */
         float[] logRatios = objMicroArray.getLogRatios(chrName, true, true);
         // In the no-segment case the index range ends at the last probe index, whereas
         // getIntervalList_new uses the probe count.
         int chrDataLength = logRatios.length;

         float subSum;
         float mean;

         /** remove nan from logRatios */
         NaNRemoveRefill objNaNRemovalAndRefill = new NaNRemoveRefill();
         ArrayList objNaNPositionList = objNaNRemovalAndRefill.obtainNaNPositions(logRatios);
         float[] objNonNans = objNaNRemovalAndRefill.removeNaNPositions(logRatios, objNaNPositionList, false, null);

         // With no non-NaN probe the interval gets cn 2 and mean 0 whatever isSegCNMethod is;
         // otherwise cn follows isSegCNMethod.
         if ((null == objNonNans) || (objNonNans.length == 0)) {
            interval.mean = 0f;
            interval.recentermean = 0f;
            interval.cn = 2f;
            interval.begInd = aBeglocation;
            interval.endInd = chrDataLength - 1;
            interval.numOfNonNaNProbes = 0;

         } else {
            subSum = MathUtil.calcMedianfloatArray(objNonNans);
            if (Float.isNaN(subSum)) {
               mean = 0;
            } else // / subtract the peak for this region
               mean = subSum - peak2correction;

            interval.mean = mean;
            interval.recentermean = mean;
            if (isSegCNMethod)
               interval.cn = 2.0f;
            else
               interval.cn = -1.0f;
            interval.begInd = aBeglocation;
            interval.endInd = chrDataLength - 1;
            interval.numOfNonNaNProbes = objNonNans.length;

         }
         interval.isAberrant = false;

         intervals.add(interval);
         return intervals.toArray(new AberrantInterval[0]);
      }

      /** else make regions from aberrant intervals */
      for (final AberrantInterval val : arrAberrantSegments) {

         currIntervalList = aintCount.get(val.begPos);
         if (currIntervalList != null && !currIntervalList.isEmpty()) {
            // / get the first interval stored for this start position.

            iInterval = currIntervalList.get(0);
            List<AberrantInterval> previousList;

            if (val.endPos > iInterval.endPos) // case 1, if current Interval
                                               // end is more than current
                                               // interval stop
            /** now split this intervals and put intervals in aintCount */
            {

               recentInterval = new AberrantInterval();
               recentInterval.begPos = iInterval.endPos + 1;
               recentInterval.endPos = val.endPos;
               recentInterval.begInd = iInterval.endInd + 1;
               recentInterval.endInd = val.endInd;

               float subSum;
               float mean;
               float[] logRatios = objMicroArray.getLogRatios(chrName, recentInterval.begPos, recentInterval.endPos,
                                                              true, true);

               /** remove nan from logRatios */
               NaNRemoveRefill objNaNRemovalAndRefill = new NaNRemoveRefill();
               // Case-1 piece: median over its non-NaN values only; the case-2 remainder below
               // uses the raw values.
               ArrayList objNaNPositionList = objNaNRemovalAndRefill.obtainNaNPositions(logRatios);
               float[] objNonNans = objNaNRemovalAndRefill.removeNaNPositions(logRatios, objNaNPositionList, false,
                                                                              null);

               subSum = MathUtil.calcMedianfloatArray(objNonNans);
               if (Float.isNaN(subSum)) {
                  mean = 0;
               } else {
                  mean = subSum - peak2correction;
               }

               recentInterval.chr = absChromID;
               recentInterval.mean = mean;
               recentInterval.recentermean = mean;
               recentInterval.isAberrant = true;
               recentInterval.cn = -1.0f;

               List<AberrantInterval> _intervalslaterpart2 = new ArrayList<AberrantInterval>();
               _intervalslaterpart2.add(recentInterval);

               previousList = new ArrayList<AberrantInterval>();
               previousList.add(iInterval);
               aintCount.put(val.begPos, previousList);

               aintCount.put(recentInterval.begPos, _intervalslaterpart2);
            } else // case 2, if current Interval end is less than current
                   // interval stop
            /** now split this intervals and put intervals in aintCount */
            {
               AberrantInterval interval = new AberrantInterval();
               interval.begPos = val.endPos + 1;
               interval.endPos = iInterval.endPos;
               interval.begInd = val.endInd + 1;
               interval.endInd = iInterval.endInd;

               float subSum;
               float mean;
               float[] logRatios = objMicroArray.getLogRatios(chrName, interval.begPos, interval.endPos, true, true);

               subSum = MathUtil.calcMedianfloatArray(logRatios);
               if (Float.isNaN(subSum)) {
                  mean = 0;
               } else {
                  mean = subSum - peak2correction;
               }

               interval.chr = absChromID;
               interval.mean = mean;
               interval.recentermean = mean;
               interval.isAberrant = true;
               interval.cn = -1.0f;

               List<AberrantInterval> _intervalslaterpart1 = new ArrayList<AberrantInterval>();
               _intervalslaterpart1.add(interval);

               previousList = new ArrayList<AberrantInterval>();
               previousList.add(val);
               aintCount.put(val.begPos, previousList);

               aintCount.put(interval.begPos, _intervalslaterpart1);
            }

            aintCount.put(val.begPos, previousList);
         }
         // / first occurrence of current start pos in aberrant intervals.
         else {

            final List<AberrantInterval> inList = new ArrayList<AberrantInterval>();

            float[] logRatios = objMicroArray.getLogRatios(chrName, val.begPos, val.endPos, true, true);

            NaNRemoveRefill objNaNRemovalRefill = new NaNRemoveRefill();
            ArrayList objNaNPositionArrayList = objNaNRemovalRefill.obtainNaNPositions(logRatios);
            float objNonNaNArray[] = objNaNRemovalRefill.removeNaNPositions(logRatios, objNaNPositionArrayList, false,
                                                                            null);

            // Such a segment is not entered in the map, so it is absent from the output and its
            // range becomes part of the next filler; a later segment with the same start is then
            // handled as a first occurrence.
            if ((null == objNonNaNArray) || (objNonNaNArray.length == 0)) {
               /** intervals without any valid probe are not kept */
               val.mean = 0f;
               val.recentermean = 0f;
               val.cn = 2f;
               val.numOfNonNaNProbes = 0;

            } else {

               // Median over non-NaN values only, so a segment with a few NaNs still gets a mean
               // from its valid probes.
               float subSum = MathUtil.calcMedianfloatArray(objNonNaNArray);
               float mean;
               if (Float.isNaN(subSum)) {
                  mean = 0;
               } else
                  mean = subSum - peak2correction;

               // Only segments with at least one non-NaN probe reach this point; they start
               // unassigned at -1.
               val.cn = -1.0f;
               val.mean = mean;
               val.recentermean = mean;
               // / Maintain position and interval in internal list
               inList.add(val);

               aintCount.put(val.begPos, inList);
            }
         }

      }

      /** traverse the intervals sorted by start position and fill the gaps with non aberrant intervals */
      List<Integer> arrAbeerantKey = new ArrayList<Integer>(aintCount.keySet());
      Collections.sort(arrAbeerantKey);
      for (Integer key : arrAbeerantKey) {
         currIntervalList = aintCount.get(key);

         singleInterval = currIntervalList.get(0);

         // From here on the ordering, filler and aberrant-by-mean rules are the same as in
         // getIntervalList_new.
         if (singleInterval.begPos - 1 > prevStopPos) // case 1
                                                      // current
                                                      // interval
                                                      // beg
                                                      // position
                                                      // is
                                                      // more
                                                      // than
                                                      // prevStopPosition
         {

            float subSum;
            float mean;
            float[] logRatios = objMicroArray.getLogRatios(chrName, prevStopPos, singleInterval.begPos - 1,
                                                           true, true);

            subSum = MathUtil.calcMedianfloatArray(logRatios);
            if (Float.isNaN(subSum)) {
               mean = 0;
            } else
               mean = subSum - peak2correction;

            final AberrantInterval interval = new AberrantInterval();
            interval.begPos = prevStopPos;
            interval.endPos = singleInterval.begPos - 1;
            interval.chr = absChromID;
            interval.mean = mean;
            interval.recentermean = mean;
            interval.begInd = aBeglocation;

            interval.isAberrant = false;
            if (isSegCNMethod)
               interval.cn = 2.0f;
            else
               interval.cn = -1.0f;

            if (logRatios != null)
               interval.endInd = aBeglocation + logRatios.length;
            else
               interval.endInd = aBeglocation;

            intervals.add(interval);
            // A mean of exactly 0 again marks the segment non-aberrant, with cn following
            // isSegCNMethod.
            if (singleInterval.mean != 0) {
               singleInterval.isAberrant = true;
               singleInterval.cn = -1.0f;
            } else {
               singleInterval.isAberrant = false;
               if (isSegCNMethod)
                  singleInterval.cn = 2.0f;
               else
                  singleInterval.cn = -1.0f;
            }
            intervals.add(singleInterval);
            prevStopPos = singleInterval.endPos;
            aBeglocation = singleInterval.endInd + 1;
         }

         else {
            if (singleInterval.mean != 0) {
               singleInterval.isAberrant = true;
               singleInterval.cn = -1.0f;
            } else {
               singleInterval.isAberrant = false;
               if (isSegCNMethod)
                  singleInterval.cn = 2.0f;
               else
                  singleInterval.cn = -1.0f;
            }
            intervals.add(singleInterval);
            prevStopPos = singleInterval.endPos;
            aBeglocation = singleInterval.endInd + 1;
         }

      }
      // Trailing filler, built as in getIntervalList_new from the raw ratios.
      if (prevStopPos < chrMaxStop) {
         float subSum;
         float mean;
         float[] logRatios = objMicroArray.getLogRatios(chrName, prevStopPos, (int) chrMaxStop, true, true);
         final AberrantInterval interval = new AberrantInterval();

         subSum = MathUtil.calcMedianfloatArray(logRatios);
         if (Float.isNaN(subSum)) {
            mean = 0;
         } else
            mean = subSum - peak2correction;

         interval.begPos = prevStopPos;
         interval.endPos = (int) chrMaxStop;
         interval.chr = absChromID;
         interval.mean = mean;
         interval.begInd = aBeglocation;

         if (logRatios != null)
            interval.endInd = aBeglocation + logRatios.length;
         else
            interval.endInd = aBeglocation;
         interval.isAberrant = false;
         if (isSegCNMethod)
            interval.cn = 2.0f;
         else
            interval.cn = -1.0f;
         intervals.add(interval);
      }
      return intervals.toArray(new AberrantInterval[0]);

   }

   /**
    * Averages values[start, end) with end excluded. Entries flagged by MathUtil.isBadNum are
    * either left out of both sum and count (skipBad) or counted as 0. Example: for [1, bad, 3] the
    * result is 4/2 = 2 with skipBad and 4/3, about 1.33, without.
    */
   private float calcMean(float[] values, int start, int end, boolean skipBad) {
      int len = end - start;
      int nr = len;
      float mean = 0.0f;

      for (int i = 0; i < len; i++) {
         float val = values[start + i];
         if (MathUtil.isBadNum(val)) {
            if (skipBad) {
               nr--;
               continue;
            } else {
               val = 0.0f;
            }
         }
         mean += val;
      }
      // Float divided by int is float division, so an empty range, or a range of only bad values
      // with skipBad, yields 0/0 = NaN rather than an exception.
      return (mean / nr);
   }

}
