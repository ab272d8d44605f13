/*
 * Scores how well a sample's green-channel SNP signals separate the SNPs whose reference NunCut is
 * 0 from the rest, returning NaN when inputs are missing. calculateReferenceConcordance pairs each
 * usable SNP's signal with its NunCut value in SignalCN, sorts the pairs by signal, then takes one
 * of two routes depending on how many zero-NunCut SNPs exist: a Gaussian fit over log signals of
 * the non-zero SNPs, or a hypergeometric tail test on the lowest signals.
 */
package com.telvizo.snp.misc;

import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.stats.HyperGeometric;
import com.telvizo.math.entities.DistributionParams;
import com.telvizo.snp.copynumber.FitDistribution;
import com.telvizo.snp.copynumber.Gaussian;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

public class ReferenceConcordanceUtil {
    private static Logger objLogger = Logger.getLogger(ReferenceConcordanceUtil.class.getName());

    /**
     * A null microarray, reference or SNP array is logged at fatal level and yields NaN.
     */
    public static float calculateReferenceConcordance(IMicroArrayWrapper microarray, GenotypeReference reference) throws Exception {
        if ((microarray == null) || (reference == null)) {
            if (microarray == null) {
                objLogger.fatal("Microarray is null");
            }
            if (reference == null) {
                objLogger.fatal("Reference is null");
            }
            return Float.NaN;
        }
        IMicroArray snpArray = microarray.getSnpArray();
        if (snpArray == null) {
            objLogger.fatal("snpArray is null");
            return Float.NaN;
        }

        int numZeroCopy = 0, numNotZeroCopy = 0, numNotZeroCopyAbove0 = 0;

        DesignWrapper design = (DesignWrapper) ((MicroArrayBase) microarray).getDesign();

        ArrayList<SignalCN> snpSignal_CN = new ArrayList<SignalCN>();
        String[] chrs = snpArray.getDesign().getChrNames();
        for (int c = 0; c < chrs.length; c++) {
            ArrayList sampleChrSnps = microarray.getOrderSnpData(snpArray.getGreenSignalColumnName(), chrs[c]);
            // Reference NunCut values are matched to sample signals by position within each
            // chromosome, so both must list that chromosome's SNPs in the same order.
            int[] chrNunCut = (int[]) reference.getDataChrWise("NunCut", chrs[c], design, false, false).get(0);
            for (int s = 0; s < chrNunCut.length; s++) {
                // Only SNPs with a NunCut of at least 0 and a positive signal are kept; they are
                // split into zero and non-zero counts.
                if ((chrNunCut[s] >= 0) && (((Float) sampleChrSnps.get(s)).floatValue() > 0.0F)) {
                    snpSignal_CN.add(new SignalCN(((Float) sampleChrSnps.get(s)).floatValue(), chrNunCut[s]));
                    if (chrNunCut[s] == 0) {
                        numZeroCopy++;
                        continue;
                    }
                    numNotZeroCopy++;
                    if (((Float) sampleChrSnps.get(s)).floatValue() > 0.0F) {
                        numNotZeroCopyAbove0++;
                    }
                }
            }
        }

        // ascending by signal, ties broken by copy number
        Collections.sort(snpSignal_CN, new Comparator() {
            public int compare(Object o1, Object o2) {
                SignalCN sig1 = (SignalCN) o1;
                SignalCN sig2 = (SignalCN) o2;

                int logCompare = Float.compare(sig1.signal, sig2.signal);
                if (logCompare == 0) {
                    if (sig1.copyNumber < sig2.copyNumber) {
                        return -1;
                    }
                    if (sig1.copyNumber > sig2.copyNumber) {
                        return 1;
                    }
                    return 0;
                }
                return logCompare;
            }
        });
        // mCNs is 1% of the non-zero SNPs capped at 500: 20000 non-zero SNPs give 200, and fewer
        // than 100 give 0, which always leads to the hypergeometric route.
        int mCNs = (int) Math.min(500.0D, 0.01D * numNotZeroCopy);

        if (numZeroCopy < mCNs) {
            // too few zero-copy SNPs: fit a Gaussian to the non-zero-copy signals instead
            float[] logValues = new float[numNotZeroCopy];
            int i = 0;
            for (SignalCN lnI_CN : snpSignal_CN) {
                if (lnI_CN.copyNumber > 0) {
                    logValues[(i++)] = CGHUtil.logifyValue(lnI_CN.signal, Util.DATATYPE.ratio);
                }

            }

            // The histogram supplies per-bin coefficients and x positions for a single-Gaussian
            // fit; an empty fit result returns NaN.
            float[][] hist = FinderUtils.getDistribution(logValues);
            float[] coef = new float[hist.length];
            float[] x = new float[hist.length];
            for (int h = 0; h < x.length; h++) {
                coef[h] = hist[h][0];
                x[h] = hist[h][1];
            }

            FitDistribution fitSmooth = new FitDistribution(1000);
            ArrayList fitInput = new ArrayList();
            DistributionParams[] gaussParams = fitSmooth.fit(coef, x, fitInput, FitType.OTHER, FunctionType.Gaussian, true, 1, true, true);
            if ((gaussParams == null) || (gaussParams.length == 0)) {
                objLogger.fatal("gaussParams is null");
                return Float.NaN;
            }
            // Evaluates the fitted CDF at the log signal ranked mCNs + numZeroCopy in the sorted
            // list and divides by mCNs / numNotZeroCopy, capped at 1: with 200 of 20000 the
            // divisor is 0.01, so a CDF of 0.008 gives 0.8.
            return (float) Math.min(1.0D, Gaussian.cdf(
                    CGHUtil.logifyValue(snpSignal_CN.get(mCNs + numZeroCopy).signal, Util.DATATYPE.ratio),
                    gaussParams[0].getCoeff(), gaussParams[0].getSigma()) / ((double) mCNs / numNotZeroCopy));
        }

        // hypergeometric tail of zero-copy SNPs among the lowest signals
        int nTotal = Math.min(500, (int) (0.1D * numZeroCopy));

        // nTotal is 10% of the zero-NunCut SNPs capped at 500 (3000 give 300), and nZero counts
        // zero-NunCut SNPs among those nTotal lowest signals.
        int nZero = 0;
        for (int i = 0; i < nTotal; i++) {
            if (snpSignal_CN.get(i).copyNumber == 0) {
                nZero++;
            }
        }

        int nHGTotal = snpSignal_CN.size();
        int nHGDrawn = nTotal;
        int nHGTotalObs = numZeroCopy;
        int nHGDrawnObs = nZero;

        // xPC is the tail for every drawn SNP being zero-NunCut and xP the tail for the observed
        // count; the log10 ratio is 1 when all lowest signals are zero-NunCut, and the max keeps
        // the numerator no smaller than xPC.
        double xPC = HyperGeometric.calcHGTail(nHGTotal, nHGTotalObs, nHGDrawn, nHGDrawn);
        double xP = HyperGeometric.calcHGTail(nHGTotal, nHGTotalObs, nHGDrawn, nHGDrawnObs);

        return (float) (Math.log10(Math.max(xP, xPC)) / Math.log10(xPC));
    }

    /**
     * Pairs one SNP's sample signal with its reference NunCut value for sorting.
     */
    private static class SignalCN {
        float signal;
        int copyNumber;

        public SignalCN(float signal, int copyNumber) {
            this.signal = signal;
            this.copyNumber = copyNumber;
        }
    }
}
