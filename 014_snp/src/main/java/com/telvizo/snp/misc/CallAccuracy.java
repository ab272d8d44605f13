/*
 * Measures how often the genotype calls in a sample's SNP result agree with a genotype reference
 * attached to its array, as one fraction per selected array. initData must run first: it reads the
 * selected experiment and its arrays from the workspace singleton, sizes callAccuracyMetrics and
 * scores each array through computeCallAccuracy, which chooses the red or green reference by the
 * chip's Polarity attribute. computeCallAccuracyMetric reuses the fields set by initData and fills
 * callAccuracyMetrics with a stricter count against red-sample references only. Both skip chrX and
 * chrY and compare calls position by position where the result's SNP id equals the reference's.
 */
package com.telvizo.snp.misc;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CallAccuracy {
    private WorkSpace ws = WorkSpace.getInstance();
    private Experiment selectedExperiment = null;
    private MicroArrayInfo[] arrayInfos = null;
    private float[] callAccuracyMetrics = null;
    private static Logger objLogger = Logger.getLogger(CallAccuracy.class.getName());
    /**
     * initData sets this to 21385 when no experiment is selected; nothing else here changes it.
     */
    protected int errorCode = 1001;

    protected int errorType = 0;

    public void initData()
            throws Exception {
        this.selectedExperiment = this.ws.getExperiments().getSelectedExperiment();
        if (this.selectedExperiment == null) {
            this.errorCode = 21385;
            return;
        }
        this.arrayInfos = this.selectedExperiment.getSelectedArrays();
        // One slot per selected array, indexed like arrayInfos; every slot starts at 0.
        this.callAccuracyMetrics = new float[this.arrayInfos.length];

        AbstractResults results = (AbstractResults) this.ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

        // The loop runs over the result count but indexes arrayInfos with the same i, so the
        // results must not outnumber the selected arrays; each result is looked up by its array's
        // id and scored and logged by computeCallAccuracy.
        for (int i = 0; i < results.size(); i++) {
            AberrationResult aberrationResult = (AberrationResult) results.getResultById(this.arrayInfos[i].getArray().getId());
            computeCallAccuracy(aberrationResult, this.arrayInfos[i]);
        }
    }

    /**
     * Needs initData first, since it reads selectedExperiment, arrayInfos and callAccuracyMetrics;
     * only selected arrays with a red-sample reference are scored, and each result is taken by
     * position i and cast to ADTypeAberrationResult.
     */
    public void computeCallAccuracyMetric()
            throws Exception {
        int matchedSNPs = 0;
        int matchedGenotypes = 0;
        int unMatchedCalledGenotypes = 0;
        String chipName = "";

        AberrationResults allResults = (AberrationResults) this.selectedExperiment.getExperimentResult().getAberrationResults();

        for (int i = 0; i < this.arrayInfos.length; i++) {
            if ((this.arrayInfos[i].isSelected()) && (this.arrayInfos[i].getArray().isGenotypeReferenceSetInRedSample())) {
                // Counters reset per array so counts never carry over between arrays.
                matchedSNPs = 0;
                matchedGenotypes = 0;
                unMatchedCalledGenotypes = 0;

                GenotypeReference genotypeReference = this.arrayInfos[i].getArray().getGenotypeReferenceSetInRedSample();

                SNPResult snpResult = ((ADTypeAberrationResult) allResults.get(i)).getSnpResult();

                SNPDesign snpDesign = ((DesignWrapper) this.arrayInfos[i].getArray().getDesign()).getSnpDesign();

                Hashtable chrSNP = snpResult.getSNPIdsPerChrMap();

                String[] chrNames = snpDesign.getChrNames();

                // A null SNP-id map ends the chromosome loop at once, leaving all counts at zero.
                for (int chrIndex = 0; (chrIndex < chrNames.length) && (chrSNP != null); chrIndex++) {
                    if ((chrNames[chrIndex].equals("chrX")) || (chrNames[chrIndex].equals("chrY"))) {
                        continue;
                    }
                    ArrayList calls = snpResult.get_ASCN_Genotypes(chrNames[chrIndex]);
                    ArrayList snp_ids = (ArrayList) chrSNP.get(chrNames[chrIndex]);
                    ArrayList ref_calls = genotypeReference.getData("GENOTYPE", snp_ids);
                    ArrayList ref_snp_ids = genotypeReference.getData("SNP_ID", snp_ids);

                    for (int snpIndex = 0; snpIndex < snp_ids.size(); snpIndex++) {
                        String dataCall = (String) calls.get(snpIndex);

                        // Data no-calls ("NN") are skipped, positions whose SNP id differs from
                        // the reference id are tallied apart and not scored, and calls must match
                        // exactly, case included, with no allowance for reversed alleles.
                        if (!dataCall.equals("NN")) {
                            if (((String) snp_ids.get(snpIndex)).equals(ref_snp_ids.get(snpIndex))) {
                                if (dataCall.equals(ref_calls.get(snpIndex))) {
                                    matchedGenotypes++;
                                } else {
                                    unMatchedCalledGenotypes++;
                                }
                            } else {
                                matchedSNPs++;
                            }
                        }
                    }
                }
                if (matchedGenotypes + unMatchedCalledGenotypes > 0) {
                    // Example: 950 matches and 50 mismatches give 950 / 1000 = 0.95; when nothing
                    // was compared the slot keeps its prior value.
                    this.callAccuracyMetrics[i] = (1.0F * matchedGenotypes / (matchedGenotypes + unMatchedCalledGenotypes));
                }
                objLogger.info(" The Call Accuracy metric for " + genotypeReference.getName() + " is " + this.callAccuracyMetrics[i]);
            }
        }
    }

    /**
     * Returns NaN unless the array is selected, a reference exists for the sample its Polarity
     * points to ("1" red, "-1" green), the result has SNP data and enough SNPs were compared; an
     * exception during scoring is logged as a CGHException with code 1000 and the current
     * callAccuracyMetric is still returned.
     */
    public float computeCallAccuracy(AberrationResult aberrationResult, MicroArrayInfo arrayInfo)
            throws Exception {
        float callAccuracyMetric = Float.NaN;
        ArrayList<String> refCalls = null;
        GenotypeReference genotypeReference = null;

        IMicroArray selectedArray = arrayInfo.getArray();
        String chipPolarity = selectedArray.getAttribute("Polarity");

        if (arrayInfo.isSelected()) {
            if ((chipPolarity.equals("1")) && (selectedArray.isGenotypeReferenceSetInRedSample())) {
                genotypeReference = selectedArray.getGenotypeReferenceSetInRedSample();
            } else if ((chipPolarity.equals("-1")) && (selectedArray.isGenotypeReferenceSetInGreenSample())) {
                genotypeReference = selectedArray.getGenotypeReferenceSetInGreenSample();
            } else {
                return callAccuracyMetric;
            }

            int callCorrect = 0;
            int callIncorrect = 0;

            int matchedSNPs = 0;
            int totalSNPs = 0;

            SNPResult snpResult = ((ADTypeAberrationResult) aberrationResult).getSnpResult();
            if (snpResult == null) {
                return callAccuracyMetric;
            }
            try {

                SNPDesign snpDesign = ((DesignWrapper) selectedArray.getDesign()).getSnpDesign();

                Hashtable chrSNP = snpResult.getSNPIdsPerChrMap();

                String[] chrNames = snpDesign.getChrNames();

                for (int chrIndex = 0; (chrIndex < chrNames.length) && (chrSNP != null); chrIndex++) {
                    if ((chrNames[chrIndex].equals("chrX")) || (chrNames[chrIndex].equals("chrY"))) {
                        continue;
                    }
                    ArrayList calls = snpResult.get_ASCN_Genotypes(chrNames[chrIndex]);
                    ArrayList snp_ids = (ArrayList) chrSNP.get(chrNames[chrIndex]);
                    ArrayList ref_calls = genotypeReference.getData("GENOTYPE", snp_ids);
                    ArrayList ref_snp_ids = genotypeReference.getData("SNP_ID", snp_ids);

                    float[] ascnCNs = snpResult.get_ASCN_CN_Autosomes(chrNames[chrIndex]);

                    // totalSNPs counts every autosomal SNP id, including those skipped below, and
                    // is the base of the coverage test after the loop.
                    totalSNPs += snp_ids.size();

                    String refCallForGreen = "";
                    for (int snpIndex = 0; snpIndex < snp_ids.size(); snpIndex++) {
                        if (((String) snp_ids.get(snpIndex)).equals(ref_snp_ids.get(snpIndex))) {
                            String dataCall = (String) calls.get(snpIndex);
                            String refCall = (String) ref_calls.get(snpIndex);
                            // Reference no-calls and SNPs whose copy number is NaN are left out of
                            // both counts.
                            if (((String) ref_calls.get(snpIndex)).equalsIgnoreCase("NN")) {
                                continue;
                            }
                            if (!Float.isNaN(ascnCNs[snpIndex])) {
                                // a reversed call (e.g. "BA" for "AB") counts as correct
                                if (dataCall.equalsIgnoreCase((String) ref_calls.get(snpIndex))) {
                                    callCorrect++;
                                } else if (new StringBuffer(dataCall).reverse().toString().equalsIgnoreCase((String) ref_calls.get(snpIndex))) {
                                    callCorrect++;
                                } else {
                                    callIncorrect++;
                                }
                            }
                        } else {
                            matchedSNPs++;
                        }
                    }
                }
                // Scored only when more than half of all autosomal SNPs were compared: with 1000
                // SNPs, 600 compared and 540 correct give 0.9, while 400 compared leaves NaN.
                if (callCorrect + callIncorrect > 0.5F * totalSNPs) {
                    callAccuracyMetric = 1.0F * callCorrect / (callCorrect + callIncorrect);
                }
                objLogger.info(" The Call Accuracy metric for " + genotypeReference.getName() + " is " + callAccuracyMetric);
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
            }
        }
        return callAccuracyMetric;
    }
}
