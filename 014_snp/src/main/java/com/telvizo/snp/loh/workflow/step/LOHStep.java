/*
 * Finds loss-of-heterozygosity intervals for each SNP-capable microarray and writes them, with QC
 * figures, into that array's SNP result inside the shared results object. The typed processStep
 * works through each array's chromosomes in two passes. The first pass maps SNP ids to CGH probe
 * positions, blanks invalid copy-number pairs and hands the cleaned A and B copy numbers to an
 * LOHFinder, collecting per-probe states in design chromosome order. Once setState and
 * computeIntervals have run on the finder, the second pass moves interval indices back past
 * dropped probes, splits intervals that cross the centromere, and sums copy-neutral LOH length
 * outside top-level aberrations. It then widens each interval towards its neighbouring probes
 * before storing it. The static widening overloads depend on no instance state and can be called
 * on their own.
 */
package com.telvizo.snp.loh.workflow.step;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSNPIntervalSummaryReport;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.snp.loh.LOHAssigner;
import com.telvizo.snp.loh.LOHFinder;
import com.telvizo.snp.loh.LOHInterval;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * Workflow Step to calculate loss-of-heterozygosity (LOH) events
 * 
 *
 */

public class LOHStep implements Step
{

  private static final long serialVersionUID = 3344450720300869728L;
  private static Logger objLogger = 
                 Logger.getLogger(LOHStep.class.getName());

  /**
   * The generic Step entry point does no work and returns null; callers must use the typed
   * overload below.
   */
  public Object processStep(Object objInput) throws CGHException
  {
    return null;
  }

  /**
   * Runs LOH detection on every array in turn and returns the same results object it was given,
   * after updating the SNP results it holds. Any exception is caught per array (see the catch at
   * the end), so one failing array does not stop the others.
   */
  public  AbstractResults processStep(
      MicroArrayInfo[] microArrays, //Array of LCAE Array Info objects
      AbstractResults results,
      Double valp1, //Length Cutoff
      Double valp2, //Quality Cutoff
      Double valp3) //Q Threshold
      throws CGHException
  {
    objLogger.debug("Starting LOHStep.processStep()");

    // A null or empty array list leaves the results untouched; the three cutoff values are never
    // read in that case.
    if (microArrays == null || microArrays.length <= 0)
    {
      return results;
    }

    WorkSpace objWorkSpace = WorkSpace.getInstance();

    // The three cutoffs are unboxed here, so a null value throws NullPointerException before any
    // array is processed.
    float length = valp1.floatValue();
    float prob = valp2.floatValue();
    float qthreshold = valp3.floatValue();

    for (int current_array = 0; current_array < microArrays.length; current_array++)
    {
      try
      {

        IMicroArray current_micro_array = microArrays[current_array].getArray();

        // Only wrapper arrays carry a paired SNP array and a SNP design, and both casts below
        // depend on that.
        if (!(current_micro_array instanceof IMicroArrayWrapper))
        {
          objLogger.warn("LOH can't be run on normal array" + current_micro_array.getName());
          continue;
        }

        IMicroArray current_snp_micro_array = ((IMicroArrayWrapper) current_micro_array).getSnpArray();
        SNPDesign snp_design = ((DesignWrapper) current_micro_array.getDesign()).getSnpDesign();

        SNPResult snp_result = null;

        AberrationResult amResult = ((AberrationResult) results.getResultById(current_micro_array.getId()));
        // Fallback QC ceiling passed to the LOHFinder when the SNP result has no QC metrics.
        float maxQc = 0.1F;
        if (amResult != null)
        {
          snp_result = amResult.getSnpResult();
        }

        if (snp_result == null)
        {
          objLogger.warn("LOH can't be as snp result is null" + current_micro_array.getName());
          continue;
        }

        boolean forceAnalyse = false;
        Object forceObj = objWorkSpace.get(CGHWorkspaceKeys.TRIPLOID_SAMPLE_FOUND);
        // The workspace flag forces analysis only when its string form parses as true under
        // Boolean.valueOf, so "TRUE" counts and "yes" or an empty string do not.
        if ((forceObj != null) && (forceObj.toString().trim().length() > 0) && (Boolean.valueOf(forceObj.toString()).booleanValue()))
        {
          forceAnalyse = true;
        }
        // Arrays not selected for SNP analysis are skipped unless the triploid flag forces them
        // through.
        if ((!SNPUtil.calculateSNPAnalysis(current_micro_array.getId())) && (!forceAnalyse))
        {
          continue;
        }
        SNPQCmetrics snpQcMetrics = snp_result.getQcMetrics();

        if (snpQcMetrics != null)
        {
          float distance = snpQcMetrics.getfit();
          float pointQrange = snpQcMetrics.getfitError();
          // The QC ceiling is the fit plus its error, e.g. fit 0.05 and error 0.02 give maxQc
          // 0.07.
          maxQc = distance + pointQrange;
        }
        else
        {
          objLogger.error("SNP QC Metrics Object is NULL for array: " + current_micro_array.getName());
        }

        // Get all the SNP ids per chromosome. The ids are not unique and an id is
        // simply referred with its index.
        Hashtable snpIdsPerChr = snp_result.getSNPIdsPerChrMap();

        // The genotype reference is looked up by the array's reference name and is used below to
        // cut the design's probe list per chromosome.
        GenotypeReference current_genotype_reference = objWorkSpace.getGenotypeReferences().getGenotypeReference(current_micro_array.getGenotypeReferenceName());

        // The assigner is used only to build SNP-to-CGH mappings when none are stored, and for the
        // mosaic path further down.
        LOHAssigner lohassigner = new LOHAssigner(length, prob, qthreshold, SNPConfig.getProperty("LOH.PROBES_PER_REGION", 5));

        int numSamples = 0;

        // For a male sample chrX is skipped in the first pass, so it gets no entry in probesPerChr
        // and is dropped again in the second pass.
        boolean m = snp_result.getCNAssigner().getMaleSample();

        String[] chrs = snp_design.getChrNames();

        String[] chrIDsFromDesign = snp_design.getChrNames();

        float dropfract = SNPConfig.getProperty("LOH.DROPFraction", 0.95F);
        int ie = SNPConfig.getProperty("LOH.IntervalExtend", 50);

        // A single finder is shared by all chromosomes of this array; its states are loaded once
        // after the loop and its intervals are read back per chromosome.
        LOHFinder lohfinder = new LOHFinder(prob, qthreshold, qthreshold, SNPConfig.getProperty("LOH.PROBES_PER_REGION", 5), false, true, maxQc, dropfract, ie);

        // probesPerChr holds every cut CGH start position per chromosome as integers; its size is
        // the index range that interval indices are clamped to later.
        HashMap probesPerChr = new HashMap();
        // Holds, per chromosome, the CGH positions whose B copy number is valid; these become the
        // coordinates for computeIntervals and for the centromere split.
        HashMap validprobesA_perChromosome = new HashMap();
        HashMap validprobesB_perChromosome = new HashMap();
        HashMap heteroProbes_perChr = new HashMap();
        // States for all chromosomes, concatenated in the order the chromosomes were processed;
        // chromosomes that hit a continue add nothing.
        List particularState = new ArrayList();
        HashMap nonHeteroProbes_perChr = new HashMap();
        int numberOfNonNanProbes = 0;
        HashMap positionHetroProbeNonNan = new HashMap();

        for (int i = 0; i < chrIDsFromDesign.length; i++)
        {
          if ((m) && (chrIDsFromDesign[i].equals("chrX")))
          {
            continue;
          }
          //here CGH probe positions per snp id should be obtained.

          // Get 1:1 mapping of SNP to CGH probes

          ArrayList cghprobesposPerChr =   ((DesignWrapper) current_micro_array.getDesign()).getDataWithDoublyCutOptions("Start", chrs[i], current_genotype_reference, 0);
          
          ArrayList snpIds = (ArrayList) snpIdsPerChr.get(chrs[i]);
          
          List cghprobesposPerChrInt = CGHUtil.stringArrayListToIntArrayList(cghprobesposPerChr);
          
          // Stored before the mapping check, so a chromosome with no SNP mapping still has a probe
          // list in the second pass.
          probesPerChr.put(chrs[i], cghprobesposPerChrInt);

          ArrayList cghallProbePos = current_micro_array.getDesign().getData("Start", chrs[i]);

          Hashtable snpIdPerPosTable = snp_result.get_LOH_perSNPid(chrs[i]);

          // A stored SNP-to-position mapping is reused; only when it is missing or empty is one
          // built from the nearest CGH probes.
          if ((snpIdPerPosTable == null) || (snpIdPerPosTable.keySet().isEmpty()))
          {
            snpIdPerPosTable = lohassigner.getNearestCGHPerSNPPos(cghprobesposPerChrInt, snpIds, cghallProbePos, chrs[i]);
          }

          if (snpIdPerPosTable == null)
          {
            objLogger.debug("no matching cgh probes for chromosome " + chrs[i] + " continuing for next chr");
            continue;
          }

          // Saving the mapping lets later runs on the same result skip the nearest-probe search.
          snp_result.set_LOH_perSNPid(chrs[i], snpIdPerPosTable);

           
          //Get CN|A and CN|B for the chromosome
          String chr = chrIDsFromDesign[i];

          float[] cna = snp_result.get_CN_ForChromosomes(chr, false);

         
          float[] cnb = snp_result.get_CN_ForChromosomes(chr, true);
          objLogger.debug(cnb.length + "  " + chr);

          // Invalid values are blanked in these copies only, not in the arrays returned by the SNP
          // result.
          float cnb_new[] = new float[cnb.length];
          float cna_new[] = new float[cna.length];

          System.arraycopy(cna, 0, cna_new, 0, cna_new.length);
          System.arraycopy(cnb, 0, cnb_new, 0, cnb_new.length);

          objLogger.debug("computing " + chr);

          //Process the NaNs by removing them and keeping a note of their positions
          if (cna_new.length != cnb_new.length)
          {
            objLogger.debug("unequal lengths");
          }
          if ((cna_new == null) || (cnb_new == null) || (cna_new.length == 0) || (cnb_new.length == 0))
          {
            continue;
          }

          // A probe is valid only when both A and B are finite and non-negative; otherwise both
          // are set to NaN so the two arrays share one NaN pattern. For example, A = [1.2, -0.1,
          // 0.8] and B = [0.9, 0.4, NaN] both become [value, NaN, NaN].
          for (int j = 0; j < cnb_new.length; j++)
          {
            boolean valid_flag = true;
            if ((Float.isNaN(cnb_new[j])) || (Float.isNaN(cna_new[j])) || (cna_new[j] < 0.0F) || (cnb_new[j] < 0.0F))
            {
              valid_flag = false;
            }

            if (!valid_flag)
            {
              cna_new[j] = ((0.0F / 0.0F));
              cnb_new[j] = ((0.0F / 0.0F));
            }

          }

          NaNRemoveRefill nanAlg_A = new NaNRemoveRefill();
          NaNRemoveRefill nanAlg_B = new NaNRemoveRefill();

          ArrayList nanPositions_a = nanAlg_A.obtainNaNPositions(cna_new);
          ArrayList nanPositions_b = nanAlg_B.obtainNaNPositions(cnb_new);

          ArrayList tempcgh = new ArrayList();
          // Keeps the CGH positions whose index is not a NaN position of B, so this list lines up
          // with the cleaned copy-number arrays.
          for (int k = 0; k < cghprobesposPerChrInt.size(); k++)
          {
            if (!nanPositions_b.contains(k))
            {
              tempcgh.add(cghprobesposPerChrInt.get(k));
            }
          }
          
          validprobesA_perChromosome.put(chrs[i], tempcgh);

          // After removal both arrays hold only the valid probes, so the finder sees equal-length
          // arrays with no NaNs.
          cna_new = nanAlg_A.removeNaNPositions(cna_new, nanPositions_a, false, (String) null);
          cnb_new = nanAlg_B.removeNaNPositions(cnb_new, nanPositions_b, false, (String) null);

          numberOfNonNanProbes += cnb_new.length;

          //Finally we use the clean data to find states of probes
          float states[] = lohfinder.FindState(cna_new, cnb_new, chr);


          //If there is any state found we need to update intervals for those particular positions
          List nonZeroProbesIndex = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices(states, 0.0F, com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.GreaterEqualTo);
          List nonHeteroIndex = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices(states, 0.0F, com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.Lesser);

          // A chromosome with no state at or above zero adds nothing to particularState or the
          // per-chromosome index maps, though its probe list was already stored.
          if ((nonZeroProbesIndex == null) || (nonZeroProbesIndex.isEmpty()))
          {
            continue;
          }

          //Get all the states greater than or equal to zero
          List states_nonZero = com.telvizo.snp.copynumber.peakfinder.FinderUtils.getValueAtIndices(states, nonZeroProbesIndex);


          float[] states_nonZero_array = CGHUtil.arrayListToFloatArray(states_nonZero);


          //Trying to get Heterogeneous and non-Heterogeneous probes:
          List heteroProbes = com.telvizo.snp.copynumber.peakfinder.FinderUtils.logicalEqual(states_nonZero, true);

          List nonHeteroProbes = com.telvizo.snp.copynumber.peakfinder.FinderUtils.logicalEqual(states_nonZero, false);
          // This list is later passed to the centromere split, where entries equal to 1 are
          // counted to give an arm's heterozygous fraction.
          nonHeteroProbes_perChr.put(chr, nonHeteroProbes);
          float heteroProbePositions[] = new float[heteroProbes.size()];
          float heteroProbePositionsNonNan[] = new float[nonHeteroProbes.size()];

          heteroProbePositions[0] = ((Integer) heteroProbes.get(0)).intValue();

          heteroProbePositionsNonNan[0] = ((Integer) nonHeteroProbes.get(0)).intValue();

          for (int j = 1; j < heteroProbePositions.length; j++)
          {
            heteroProbePositions[j] = (((Integer) heteroProbes.get(j)).intValue() + heteroProbePositions[(j - 1)]);



            heteroProbePositionsNonNan[j] = (((Integer) nonHeteroProbes.get(j)).intValue() + heteroProbePositionsNonNan[(j - 1)]);
          }
          // The non-negative states of this chromosome are appended after those of earlier
          // chromosomes.
          particularState.addAll(CGHUtil.floatArrayToArrayList(states_nonZero_array));



          validprobesB_perChromosome.put(chr, nanPositions_a);
          heteroProbes_perChr.put(chr, nanPositions_b);

          positionHetroProbeNonNan.put(chr, nonHeteroIndex);

        }



        // setState must come before computeIntervals, because the intervals are built from the
        // states loaded here together with each chromosome's valid positions.
        lohfinder.setState(particularState);

        lohfinder.computeIntervals(chrs, validprobesA_perChromosome);  //Compute the intervals
        
        
        if ((null!=snpQcMetrics))
        {
          // The probe heterozygosity is only available after computeIntervals has run, so it is
          // copied into the QC metrics here.
          snpQcMetrics.setProbeHetrozygosity(lohfinder.getCalculatedProbeHet());
          snp_result.set_LOH_QcMetrics(snpQcMetrics);
        }

        
        
        // Fixed to false, so the mosaic block below is not entered.
        boolean computeMosaicism = false;

        // Running total of copy-neutral LOH length on autosomes, turned into a genome fraction
        // after the loop.
        float calculatebleLOH_cnLOHlength = 0.0F;

        for (int i = 0; i < chrs.length; i++)
        {
          LinkedHashMap chr_probes_nonNAN = new LinkedHashMap();
          String chromosome10ID = chrs[i];

          List no_Loh_probeIndex = (List) nonHeteroProbes_perChr.get(chromosome10ID);
          int size = 0;
          // A chromosome with no probe list (such as chrX in a male sample) makes get return null,
          // and size() then throws; the catch skips that chromosome.
          try
          {
            size = ((List) probesPerChr.get(chrs[i])).size();
          }
          catch (Exception e)
          {
            continue;
          }

          if (size == 0)
          {
            continue;
          }

          List intervals = lohfinder.getIntervalsforChr(chromosome10ID);  //Get intervals for chromosome
          
          if ((intervals != null) && (!intervals.isEmpty()))
          {
            List loh_nanIndex = (List) heteroProbes_perChr.get(chromosome10ID);
            
            List loh_nonNanIndex = (List) positionHetroProbeNonNan.get(chromosome10ID);
            
            List probPos = (List) probesPerChr.get(chromosome10ID);  

            // Finder intervals index only the probes it kept, so each block below moves begInd and
            // endInd forward by the number of removed indices before or inside the interval. Both
            // indices are clamped to the last probe.
            for (Interval interval : (List<Interval>) intervals) {
              int correction = 0;
              //LoH intervals are based on probe indices
              //so we need to take care of the Nans indices.
              if ((loh_nonNanIndex != null)&&(!loh_nonNanIndex.isEmpty()))
              {
                // Negative-state example: removed indices [2, 5, 9] with begInd 4, endInd 7 and
                // size 20. One index is at or below 4, so begInd becomes 5; one index lies in [4,
                // 7], so endInd becomes 7 + 1 + 1 = 9.
                correction = 0;
                List correctionTemp = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) loh_nonNanIndex, Integer.valueOf(interval.begInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.LesserEqualTo);
                
                List correctionNew = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) loh_nonNanIndex, Integer.valueOf(interval.begInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.GreaterEqualTo, Integer.valueOf(interval.endInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.LesserEqualTo, com.telvizo.snp.copynumber.peakfinder.FinderUtils.JoinCondition.AND);
                
                correction = correctionTemp.size();
                interval.begInd += correction;
                interval.begInd = (interval.begInd > probPos.size() - 1 ? probPos.size() - 1 : interval.begInd);
                if (interval.endInd >= size - 1)
                {
                  // An interval that already reaches the last probe is pinned to it rather than
                  // shifted.
                  correction += correctionNew.size();
                  interval.endInd = size - 1;
                }
                else
                {
                  correction += correctionNew.size();
                  interval.endInd += correction;
                  interval.endInd = (interval.endInd > probPos.size() - 1 ? probPos.size() - 1 : interval.endInd);
                }
              }

              if ((loh_nanIndex != null)&&(!loh_nanIndex.isEmpty()))
              {
                // This block uses begInd as already shifted by the block above. Example: NaN
                // indices [0, 10] with begInd 5, endInd 9 and size 20. temp = 1, inside = 0 and
                // beyond = 1; since 9 + 1 < 19, endInd becomes 10 and begInd becomes 6.
                correction = 0;
                //This section is for accounting nans
                List correctionTemp = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) loh_nanIndex, Integer.valueOf(interval.begInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.LesserEqualTo);
                
                List correctionNew = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) loh_nanIndex, Integer.valueOf(interval.begInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.GreaterEqualTo, Integer.valueOf(interval.endInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.LesserEqualTo, com.telvizo.snp.copynumber.peakfinder.FinderUtils.JoinCondition.AND);
                
                List outerCorrectionNew = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) loh_nanIndex, Integer.valueOf(interval.endInd), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.GreaterEqualTo);
                
                // If the NaNs beyond the end would push it past the last probe, the end is pinned
                // to the last probe instead.
                if (outerCorrectionNew.size() + interval.endInd >= size - 1)
                {
                  correction += correctionTemp.size();
                  interval.endInd = size - 1;
                }
                else
                {
                  correction += correctionTemp.size() + correctionNew.size();
                  interval.endInd += correction;
                  interval.endInd = (interval.endInd > probPos.size() - 1 ? probPos.size() - 1 : interval.endInd);
                }

                // begInd is moved only after endInd, because the end correction reuses the begInd
                // that was current when the lists were built.
                correction = correctionTemp.size();
                interval.begInd += correction;
                interval.begInd = (interval.begInd > probPos.size() - 1 ? probPos.size() - 1 : interval.begInd);
              }
            }

            if (computeMosaicism)
            {
              List morsaicList = lohassigner.mosaicLOH(snp_result.get_CN_ForChromosomes(chromosome10ID, false), snp_result.get_CN_ForChromosomes(chromosome10ID, true), lohfinder.probehetVal, i, 6.0F);
              
              for (int j = 0; j < morsaicList.size(); j++)
              {
                intervals.add((Interval) morsaicList.get(j));
              }
            }
            // Intervals are broken if they pass over the centromere
            List<Interval> breakedIntervals = breakIfPassingOverPQArm(intervals, chromosome10ID, current_micro_array, (List) validprobesA_perChromosome.get(chromosome10ID), snp_design, current_genotype_reference, no_Loh_probeIndex);
            // The intervals here are non-empty, so the split returns either the input list or a
            // new list, with indices rebuilt against the valid B positions.
            if (breakedIntervals != null)
            {
              intervals = breakedIntervals;
              // Sorting by start position keeps the two arms of a split interval in genomic order
              // with the other intervals.
              Collections.sort(intervals,new IntervalSorter());
            
              // amResult is non-null at this point because arrays without it were skipped. Only
              // top-level aberrations (no parent) are subtracted, so nested ones are not counted
              // twice.
              AberrantInterval[] aberrations = amResult.getNestedAberrantIntervals(chromosome10ID);
              List<AberrantInterval> nestedAberrations = new ArrayList<AberrantInterval>();
              
              if (aberrations != null)
              {
                for (int k = 0; k < aberrations.length; k++)
                {
                  if (aberrations[k].parent == null)
                  {
                    nestedAberrations.add(aberrations[k]);
                  }
                }
              }
              
              float lengthOfeachchr = 0.0F;
              for (int j = 0; j < intervals.size(); j++)
              {
                Interval ival = (Interval) intervals.get(j);
                // This overwrites the probe count that the centromere split set on new arms, using
                // a fresh map for each chromosome.
                ival.numOfNonNaNProbes = WSNPIntervalSummaryReport.getNumberOfNonNanProbe(ival, chromosome10ID, current_snp_micro_array, chr_probes_nonNAN);                 
                // Intervals on X or Y chromosomes keep their data but add nothing to the cnLOH
                // length. The cast requires every interval to be an LOHInterval.
                if ((!chromosome10ID.toLowerCase().endsWith("x")) && (!chromosome10ID.toLowerCase().endsWith("y")))
                {
                  lengthOfeachchr += calculateLengthOfcnLOHInChromosome(nestedAberrations, (LOHInterval) ival);
                }
              }
              System.out.println("cnLOH length for " + chromosome10ID + "= " + lengthOfeachchr);
              // Only this branch adds to the genome total.
              calculatebleLOH_cnLOHlength += lengthOfeachchr;
            }
        
            // adding minstart and maxstop positions to interval for cLOH computation
            List<Interval> newList= addMin_StartStop_Positions(intervals, chromosome10ID, CGHUtil.arrayListToIntArray((Collection) probesPerChr.get(chromosome10ID)));  
            
            
            // The widening step changes the intervals in place and returns the same list, which is
            // stored as this chromosome's LOH result.
            snp_result.set_LOH_Interval(chromosome10ID,newList);
          }
        }
        
        if (null != snpQcMetrics)
        {
          // The fraction is computed against the genome of the workspace build.
          snpQcMetrics.setLohPercentage(CytoUtil.calculateFractionCnLOHinGenome(calculatebleLOH_cnLOHlength, objWorkSpace.getBuidName()));
          snp_result.set_LOH_QcMetrics(snpQcMetrics);
        }
        
      }
      catch (Exception e)
      {
        // On failure the array keeps whatever was stored before the exception, and the loop moves
        // on to the next array.
        objLogger.error("LOH failed for array: " + microArrays[current_array].getName());
        objLogger.error(new CGHException(1000, e));
        e.printStackTrace();
      }

    }

    objLogger.debug("Finished LOHStep.processStep()");
    return results;

  }

  /**
   * Calculates the length of the cnLOH interval left after removing
   * the regions that overlap with the aberrations
   * @param aberrations
   * @param lohInterval
   * @return
   */
  
  private float calculateLengthOfcnLOHInChromosome(List<AberrantInterval> aberrations, LOHInterval lohInterval)
  {
    // Recursively subtracts each aberration in turn from the interval and its leftover pieces,
    // using inclusive lengths. Example: LOH 100–200 with one aberration 140–160 splits into
    // 100–140 and 160–200, giving 41 + 41 = 82.
    float clohLen = 0.0F;
    
    try
    {
      if ((aberrations == null) || (aberrations.size() == 0))
      {
        // With no aberrations left, the inclusive length is returned, e.g. 100–200 gives 101.
        return lohInterval.endPos - lohInterval.begPos + 1;
      }

      int numberOfAberrations = aberrations.size();
      int index = 0;

      if (index >= numberOfAberrations)
      {
        //there is no more aberations to compare the cnLOH intervals against
        //return 'clohLen' which was set to 0 by default
        return clohLen;
      }

      // Only the first aberration is removed here; each resulting piece recurses on the remaining
      // sublist, so a list of n aberrations nests at most n calls deep.
      List<LOHInterval> intervals = removeIntervalFromLOH(aberrations.get(index), lohInterval);

      if (intervals.size() == 0)
      {
        return clohLen;
      }
      else if (intervals.size() == 1)
      {
        clohLen = calculateLengthOfcnLOHInChromosome(aberrations.subList(1, aberrations.size()), intervals.get(0));
      }
      else
      {
        clohLen = calculateLengthOfcnLOHInChromosome(aberrations.subList(1, aberrations.size()), intervals.get(0)) + calculateLengthOfcnLOHInChromosome(aberrations.subList(1, aberrations.size()), intervals.get(1));
      }
    }
    catch (Exception e)
    {
      // On an exception the method returns 0, or whatever length had already been computed.
      objLogger.error(new CGHException(1000, e));
    }
    return clohLen;
  }
  
  /**
   * Returns the parts of the LOH interval outside the aberration. The list is empty when the
   * aberration covers the whole interval, holds the original interval when they are disjoint, and
   * otherwise holds one or two new pieces.
   */
  private ArrayList<LOHInterval> removeIntervalFromLOH(AberrantInterval ai, LOHInterval li)
  {
    int begpos1 = li.begPos;
    int endpos1 = li.endPos;
    int begpos2 = ai.begPos;
    int endpos2 = ai.endPos;

    ArrayList<LOHInterval> intervals = new ArrayList<LOHInterval>();

    //if the aberration interval covers the whole LOH interval, nothing is left
    if ((begpos2 > begpos1) || (endpos2 < endpos1))
    {
      // Touching ends count as disjoint: an aberration 200–250 against LOH 100–200 leaves the LOH
      // interval unchanged.
      if (((begpos2 > begpos1) && (begpos2 >= endpos1)) || ((begpos2 < begpos1) && (endpos2 <= begpos1)))
      {
        //if the aberration interval is to the left or right of the LOH interval, return
        //only the LOH interval
        intervals.add(li);
      }
      else if ((begpos2 >= begpos1) && (endpos2 <= endpos1))
      {
        //if aberration interval is within LOH interval, split the LOH interval
        LOHInterval li1 = new LOHInterval();
        // The pieces keep the aberration's edge positions (begpos2 and endpos2), so the bounds are
        // shared rather than excluded.
        li1.setPos(begpos1, begpos2);
        intervals.add(li1);

        LOHInterval li2 = new LOHInterval();
        li2.setPos(endpos2, endpos1);
        intervals.add(li2);
      }
      else if ((begpos2 <= begpos1) && (endpos2 <= endpos1))
      {
        //if aberration interval overlaps with LOH interval from the left
        LOHInterval li2 = new LOHInterval();
        li2.setPos(endpos2, endpos1);
        intervals.add(li2);
      }
      else if ((begpos2 >= begpos1) && (endpos2 >= endpos1))
      {
        //if aberration interval overlaps with LOH interval from the right
        LOHInterval li1 = new LOHInterval();
        li1.setPos(begpos1, begpos2);
        intervals.add(li1);
      }
      else
      {
        intervals.add(li);
      }
    }
    return intervals;
  }

  /**
   * Reads the cut CGH start positions for the chromosome, parses them to ints and delegates to the
   * array overload. The input list is returned unchanged on null arguments or when parsing fails.
   */
  public static List<Interval> addMin_StartStop_Positions(List<Interval> cnlohIntervals, String chr, DesignWrapper designWrapper, GenotypeReference gr)
  {
    if ((null == cnlohIntervals) || (null == chr) || (null == designWrapper) || (null == gr))
    {
      return cnlohIntervals;
    }

    try
    {
      // Get the start positions of probes
      ArrayList<String> cghpos = designWrapper.getDataWithDoublyCutOptions("Start", chr, gr, 0);

      int[] allCGHpos = new int[cghpos.size()];

      // Convert to int[]
      for (int i = 0; i < cghpos.size(); i++)
      {
        allCGHpos[i] = Integer.parseInt(cghpos.get(i).toString());
      }
      return addMin_StartStop_Positions(cnlohIntervals, chr, allCGHpos);
    }
    catch (Exception e)
    {
      objLogger.error(new CGHException(1000, e));
    }
    return cnlohIntervals;
  }

  /**
   * Sets maxStart to one past the previous probe and maxStop to one before the next probe, so
   * widened intervals do not overlap their neighbours. Arrays.binarySearch requires allCGHpos to
   * be sorted ascending. The list is changed in place and returned.
   */
  public static List<Interval> addMin_StartStop_Positions(List<Interval> cnlohIntervals, String chr, int[] allCGHpos)
  {
    if ((null == cnlohIntervals) || (null == chr) || (null == allCGHpos))
    {
      return cnlohIntervals;
    }

    try
    {
      // Get the centromere start and stop positions
      int[] probesToExclude = DesignInfo.getCentomereStartStopPosition(chr);
      
      
      // The centromere pair is read as [start, stop]: an interval beginning at the centromere
      // stop, or ending at the centromere start, is not widened on that side.
      for (int y = 0; y < cnlohIntervals.size(); y++) {
    	  Interval ival = cnlohIntervals.get(y);  
      
     
      
      //To get the minStart, check where begpos may lie in the allpos array
      int val = Arrays.binarySearch(allCGHpos, ival.begPos);
      
      //if val< 0 then search returns -insertionPoint - 1
      if (val!=0 && ival.begPos!=probesToExclude[1]){
    	  // With positions [100, 200, 300], begPos 200 is found at index 1 and begPos 250 gets
    	  // insertion point 2. This gives maxStart 101 and 201 respectively. begPos 50 maps to
    	  // index 0, so it keeps its own value.
    	  if (val < 0) {
    		  val= -val - 1; 
    	  }
    	 ival.maxStart = (val > 0 ? allCGHpos[val-1] + 1 : ival.begPos); //So you dont get overlapping intervals.  
      }
      else{
    	  ival.maxStart = ival.begPos;
      }
      
      //To get the maxStop, check where endpos may lie in the allpos array
      val = Arrays.binarySearch(allCGHpos, ival.endPos);
      if (val!=0 && ival.endPos!=probesToExclude[0] && val<allCGHpos.length){
    	  // A found index points at the next probe through val + 1, and a miss uses the insertion
    	  // point. With [100, 200, 300], endPos 200 or 250 gives maxStop 299, while endPos 300 or
    	  // 350 has no next probe and keeps its own value.
    	  int next = val + 1;
    	  if (val < 0) {
    		  next=-val-1; 
    	  }
    	 if(next >=allCGHpos.length){
    		 ival.maxStop= ival.endPos;
    	 }else{
    		 ival.maxStop= allCGHpos[next] - 1; 
    	 }
    	 
      }
      else{
    	  ival.maxStop = ival.endPos;
      }
     
      }
    }
    catch (Exception e)
    {
      objLogger.error(new CGHException(1000, e));
    }
 
    return cnlohIntervals;
  }
  

  /**
   * Replaces each interval that strictly spans the centromere with a P-arm interval and a Q-arm
   * interval. Other intervals keep their positions but get indices recomputed against the given
   * probe positions, which must be sorted for the binary searches. Splitting can be turned off
   * with the SPLIT_P_Q_ARM property.
   */
  private List<Interval> breakIfPassingOverPQArm(List<Interval> intervals, String currChr, IMicroArray micro_array, List<Integer> array_snp_probe_pos_per_chr, SNPDesign snp_design, GenotypeReference gr, List<Integer> heteroProbes_perChr)
      throws CGHException, IncompleteImportException
  {
    if ((intervals == null) || (intervals.size() == 0))
    {
      objLogger.debug("LoH Interval size    " + "0" + "    for " + currChr);

      return intervals;
    }
    objLogger.debug("LoH Interval size   " + intervals.size() + "   for " + currChr);
    if (!CGHUtil.getProperty("SPLIT_P_Q_ARM", true))
    {
      return intervals;
    }
    int[] centromere = DesignInfo.getCentomereStartStopPosition(currChr);
    int[] probePos = CGHUtil.arrayListToIntArray(array_snp_probe_pos_per_chr);
    List<Interval> newIntervals = new ArrayList();
    for (int j = 0; j < intervals.size(); j++)
    {
      Interval currInterval = intervals.get(j);
      int beg = currInterval.begPos;
      int end = currInterval.endPos;

      // Reversed bounds are swapped for the tests below, though the unsplit interval keeps its
      // stored positions.
      if (beg > end)
      {
        int temp = beg;
        beg = end;
        end = temp;
      }
      // Example: centromere [120, 140], probes [100, 110, 130, 150, 160] and interval 105–155. The
      // P arm gets indices 1–1 and ends at 110. The Q arm starts at 150 with indices 3–4 and ends
      // at 155.
      if ((beg < centromere[0]) && (end > centromere[1]))
      {
        Interval intervalPArm = new LOHInterval();
        intervalPArm.begPos = beg;
        intervalPArm.mean = currInterval.mean;
        intervalPArm.chr = currInterval.chr;

        // Get start index for P Arm
        int pBegin = Arrays.binarySearch(probePos, beg);
        if (pBegin < 0)
        {
          pBegin = -pBegin - 1;
        }
        intervalPArm.begInd = pBegin;

        // Get the last index before centromere start position for P Arm
        int pEnd = Arrays.binarySearch(probePos, centromere[0]);
        if (pEnd < 0)
        {
          // Insertion point minus one gives the last probe before the centromere start; an exact
          // match keeps the matching probe.
          pEnd = -pEnd - 2;
        }

        intervalPArm.endInd = pEnd;
        intervalPArm.endPos = probePos[pEnd];

        // The slice of the non-heterozygous list covers the arm's inclusive index range. Entries
        // equal to 1 are counted, e.g. 3 of 4 gives a fraction of 0.75.
        List pArmHetProbes = heteroProbes_perChr.subList(intervalPArm.begInd, intervalPArm.endInd + 1);
        List nonInclusionindices = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) pArmHetProbes, Integer.valueOf(1), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.Equal);

        intervalPArm.numOfNonNaNProbes = pArmHetProbes.size();
        intervalPArm.setFracHeteroProbes((double) nonInclusionindices.size() / pArmHetProbes.size());

        newIntervals.add(intervalPArm);

        Interval intervalQArm = new LOHInterval();
        intervalQArm.endPos = end;
        intervalQArm.mean = currInterval.mean;
        intervalQArm.chr = currInterval.chr;

        // Get the start index after centromere for Q Arm
        int qBegin = Arrays.binarySearch(probePos, centromere[1]);
        // The Q arm begins at the first probe at or after the centromere stop.
        if (qBegin < 0)
        {
          qBegin = -qBegin - 1;
        }

        intervalQArm.begPos = probePos[qBegin];
        intervalQArm.begInd = qBegin;
        int qEnd = Arrays.binarySearch(probePos, end);
        // When end is not a probe position, endInd is the first probe after it, which can be one
        // past the last index if end lies beyond every probe.
        if (qEnd < 0)
        {
          qEnd = -qEnd - 1;
        }

        intervalQArm.endInd = qEnd;

        List QArmHetProbes = heteroProbes_perChr.subList(intervalQArm.begInd, intervalQArm.endInd + 1);
        List nonInclusionindicesqarm = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices((List<Integer>) QArmHetProbes, Integer.valueOf(1), com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition.Equal);

        intervalQArm.numOfNonNaNProbes = QArmHetProbes.size();

        intervalQArm.setFracHeteroProbes((double) nonInclusionindicesqarm.size() / QArmHetProbes.size());
        newIntervals.add(intervalQArm);
      }
      else
      {
        // For an unsplit interval, begInd is the first probe at or after beg, and endInd is the
        // probe at end or the first one after it.
        int begin = Arrays.binarySearch(probePos, beg);
        if (begin < 0)
        {
          begin = -begin - 1;
        }
        int end_l = Arrays.binarySearch(probePos, end);
        if (end_l < 0)
        {
          end_l = -end_l - 1;
        }

        currInterval.begInd = begin;
        currInterval.endInd = end_l;
        newIntervals.add(currInterval);
      }
    }
    return newIntervals;
  }

  private List<Integer> getUniquePositions(List<String> pos, List<String> nonNanPosList, List<String> allProbsList)
  {
    List<Integer> nonNanIndex = new ArrayList<Integer>();

    int loop_extent = nonNanPosList.size();
    int start_point = 0;

    for (int i = 0; i < loop_extent; i++)
    {
      int inter_i = i + start_point;
      for (; (!nonNanPosList.get(i).equalsIgnoreCase(allProbsList.get(inter_i))) && (inter_i < loop_extent); inter_i++);
      if (inter_i < loop_extent)
      {
        nonNanIndex.add(Integer.valueOf(Integer.parseInt(pos.get(inter_i))));


        start_point = inter_i - i;
      }
      else
      {
        start_point = 0;
      }

    }

    return nonNanIndex;
  }
  
  /**
   * Orders intervals by ascending start position. Collections.sort is stable, so intervals with
   * equal starts keep their current order. As an inner class it needs a LOHStep instance to be
   * created.
   */
  public  class IntervalSorter implements Comparator<Interval>
  {
  
	  @Override 
      public int compare(final Interval io1, final Interval io2)
	    {
	      return Integer.valueOf(io1.begPos).compareTo(Integer.valueOf(io2.begPos));
	    }
     
  
  
  }

  
}
