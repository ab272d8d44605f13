/*
 * Estimates the noise spread of a replicate's log ratios from differences between neighbouring
 * probes. The thresholded entry point selects probes whose control byte has bit 0x8 set, whose
 * normalized signals pass flagProbe, and whose median signals exceed three times the given
 * thresholds. compute_perReplicate_dLRspread then orders these probes by locus, takes the log2
 * ratio difference of each consecutive pair, and scales the interquartile range of those
 * differences into a standard-deviation estimate.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterQuartileRange {

    /**
     * For normal data the interquartile range is 2√2·inverseErfOfHalf·σ. The difference of two
     * independent log ratios has spread σ√2, so dividing its IQR by 4·inverseErfOfHalf ≈ 1.908
     * recovers the single-probe σ.
     */
    private static double inverseErfOfHalf = 0.476935;

    public InterQuartileRange() {
    }


    /**
     * thresholds[0] applies to red and thresholds[1] to green. With {10, 12}, a probe needs
     * rMedianSignal above 30 and gMedianSignal above 36, besides the control bit and valid
     * signals.
     */
    public static float compute_perReplicate_dLRspread_thresholded(MicroArrayBase ma, float[] thresholds) throws CGHException, IncompleteImportException {
        Design myDesign = ma.getDesign();
        List<Locus> loci = new ArrayList<Locus>();

        float[] unfilteredNormalizedRedSignal = ma.getNormalizedRedSignalValue(-1, false, true, true);
        float[] unfilteredNormalizedGreenSignal = ma.getNormalizedGreenSignalValue(-1, false, true, true);

        double rBEAPThreshold = 3.0 * thresholds[0];
        double gBEAPThreshold = 3.0 * thresholds[1];

        ArrayList<Byte> controlByte = (ArrayList<Byte>) myDesign.getData("ControlByte");

        ArrayList<Float> rMedianSignalList = (ArrayList<Float>) ma.getData("rMedianSignal");
        ArrayList<Float> gMedianSignalList = (ArrayList<Float>) ma.getData("gMedianSignal");

        float[] rMedianSignal = CGHUtil.arrayListToFloatArray(rMedianSignalList);
        float[] gMedianSignal = CGHUtil.arrayListToFloatArray(gMedianSignalList);

        List<Integer> goodIndices = new ArrayList<Integer>();
        byte controlFilter = (byte) 0x8;

        // The probe count comes from the design's control bytes; both signal arrays and both
        // median lists are indexed up to it, so they must be at least as long.
        final int numProbes = controlByte.size();

        // Check to see which probes are suitable to use for calculating the dLR spread
        for (int i = 0; i < numProbes; i++) {
            byte currentControlByte = controlByte.get(i);
            if ((currentControlByte & controlFilter) == controlFilter) {
                if (!flagProbe(unfilteredNormalizedRedSignal[i], unfilteredNormalizedGreenSignal[i]) && rMedianSignal[i] > rBEAPThreshold && gMedianSignal[i] > gBEAPThreshold) {
                    goodIndices.add(i);
                }
            }
        }

        return (float) compute_perReplicate_dLRspread(ma, goodIndices, unfilteredNormalizedRedSignal, unfilteredNormalizedGreenSignal);
    }

    /**
     * Estimates noise from the log2 ratio differences between neighbouring good probes after
     * sorting by locus, using the IQR divided by 4·inverseErfOfHalf. maxDistance is 0, so no neighbour pair is
     * skipped for distance.
     */
    public static double compute_perReplicate_dLRspread(MicroArrayBase ma, List goodIndices, float[] normalizedRedSignal, float[] normalizedGreenSignal) throws CGHException, IncompleteImportException {
        List<Locus> loci = new ArrayList<Locus>();

        System.out.println();

        // Get a list of all the signals
        String[] chrNames = CGHUtil.arrayListToStringArray(ma.getDesign().getData("ChrName"));
        int[] chrOffset = CGHUtil.arrayListToIntArray(ma.getDesign().getData("Start"));
        int[] stop = CGHUtil.arrayListToIntArray(ma.getDesign().getData("Stop"));

        // goodIndices is a raw List; contains(i) boxes i to an Integer, which matches the Integer
        // indices built by the thresholded caller, and each lookup scans the whole list.
        for (int i = 0; i < chrNames.length; i++) {
            if (goodIndices.contains(i)) {
                loci.add(new Locus(chrNames[i], chrOffset[i], stop[i], normalizedRedSignal[i], normalizedGreenSignal[i]));
            }
        }
        // Sorting uses Locus's natural order, so the pairs compared in the loop below are
        // neighbours in that order.
        Collections.sort(loci);

        List<Float> dLRs = new ArrayList<Float>(loci.size());

        long maxDistance = 0;

        int skipped = 0;
        // With fewer than two good probes no difference is produced, and the quartile lookup at
        // the end fails on the empty list.
        for (int i = 0; i < loci.size() - 1; i++) {
            Locus l1 = loci.get(i);
            Locus l2 = loci.get(i + 1);
            if (l1 == null || l2 == null)
                continue;

            long distance = l1.basePairsBetween(l2);

            if (maxDistance > 0 && distance >= maxDistance) {
                skipped++;
                continue;
            }

            // log2((r1/g1)/(r2/g2)) equals the first locus's log ratio minus the second's.
            double locusLogRatio = MathUtil.log2(l1.getNormalizedRedSignal() / l1.getNormalizedGreenSignal() / (l2.getNormalizedRedSignal() / l2.getNormalizedGreenSignal()));
            dLRs.add((float) locusLogRatio);
        }

        Collections.sort(dLRs);

        // Quartiles are taken by position in the sorted list: with 8 differences, indices 6 and 2
        // are used.
        return (dLRs.get(dLRs.size() * 3 / 4) - dLRs.get(dLRs.size() * 1 / 4)) / (4 * inverseErfOfHalf);
    }


    /**
     * Flags a probe when either normalized signal is negative or is a value that MathUtil.isBadNum
     * rejects.
     */
    private static boolean flagProbe(float rNs, float gNs) {
        return ((rNs < 0 || MathUtil.isBadNum(rNs)) || (gNs < 0 || MathUtil.isBadNum(gNs)));
    }

}
