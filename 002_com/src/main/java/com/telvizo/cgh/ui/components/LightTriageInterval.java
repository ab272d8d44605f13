/*
 * Holds one genomic interval: a chromosome, base positions, a probe index range, a mean, a p-value
 * and a triage state, plus optional gene, classification and per-sample lists. The many
 * constructors each fill a different subset of fields and leave the rest at Java defaults, so a
 * field may be zero, false or null depending on which constructor built the object. Equality and
 * hashing use the chromosome and both positions, while sorting uses the start position alone.
 * calculateMaxStartAndMaxStop first fills in unset probe indexes by binary search on sorted start
 * and end arrays, then widens maxStart and maxStop to the gap left by the neighbouring probes.
 */
package com.telvizo.cgh.ui.components;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Light weight data structure, designed for interval searching in Interval Panel
 */
public class LightTriageInterval implements Comparable, Serializable {

    /**
     * Zero-based chromosome number; toString prints it plus one.
     */
    public int chr;
    /**
     * Widest start the interval may take, set by calculateMaxStartAndMaxStop to one past the
     * previous probe's end.
     */
    public int maxStart;
    public int maxStop;
    public float mean;
    public double pVal;
    public BigDecimal pVal_bigDecimal;
    /**
     * Probe indexes into the starts and ends arrays; a value of zero or less is treated as unset
     * by setIntervalIndexesUponPosition.
     */
    public int begInd;
    public int endInd;
    public String gene;
    public int region;
    public int begPos;
    public int endPos;
    public boolean supress;
    public int noOfNonNanProbes;
    public String classs;
    public boolean child;
    public String parent;
    /**
     * Compared against "Edited", "Added_Edited" and "Added" by isEdited and isAdded.
     */
    public String state;
    public String type;
    public int probes;
    /**
     * Null when built by the constructors that do not create it; the copy constructor shares the
     * same list object.
     */
    public ArrayList<LightTriageInterval> children;
    public String intervalId;
    public String recordId;
    // Variable to store the original position before editing has been done
    // to the interval creating.Initially it same as begpos and endpos.
    public int originalEndPos;
    public int originalBegPos;
    public String overlapPercentage;
    // For processing SNP-CGH plot dialog
    public List<Integer> sampleIndex;
    public List<String> intervalIDsForCommonIntevals;
    public List<Boolean> isSuppressed;
    
    // For QE intervals
    public String aberrationResultID;
    
    public String classification;

    /**
     * Creates the children list empty; originalBegPos, originalEndPos, gene, region and
     * classification stay at their defaults.
     */
    public LightTriageInterval(String id, int chromosome, int pBegPos, int pEndPos, int currentStart, int currentStop,
            float meann, double pValue, int pBegIndex, int pEndIndex, int pNoOfNonNanProbes, String clss,
            boolean isChild, String par, String stat, String ttype, int probe) {
        intervalId = id;
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
        mean = meann;
        maxStart = currentStart;
        maxStop = currentStop;
        pVal = pValue;
        begInd = pBegIndex;
        endInd = pEndIndex;
        noOfNonNanProbes = pNoOfNonNanProbes;
        classs = clss;
        child = isChild;
        parent = par;
        state = stat;
        type = ttype;
        probes = probe;
        children = new ArrayList<>();

    }

    /**
     * Copies only the core fields, so gene, region, classification, the original positions and the
     * per-sample lists keep their defaults. The children list is shared rather than copied, so
     * adding a child through either object changes both.
     */
    public LightTriageInterval(LightTriageInterval interval) {
        intervalId = interval.intervalId;
        chr = interval.chr;
        begPos = interval.begPos;
        endPos = interval.endPos;
        mean = interval.mean;
        maxStart = interval.maxStart;
        maxStop = interval.maxStop;
        pVal = interval.pVal;
        begInd = interval.begInd;
        endInd = interval.endInd;
        noOfNonNanProbes = interval.noOfNonNanProbes;
        classs = interval.classs;
        child = interval.child;
        parent = interval.parent;
        state = interval.state;
        type = interval.type;
        probes = interval.probes;
        children = interval.children;
    }
    
    //Constructor added for QE interval processing
    public LightTriageInterval(int pchr, int pstartPos, int pstopPos, String pintervalType
    		, int pprobes, float pmean, String pintervalStatus
    		, String pintervalID, String paberrationResultID, int pmaxStart, int pmaxStop, float ppval, int pregion, boolean psupress) {
        this.intervalId = pintervalID;
        this.aberrationResultID = paberrationResultID;
        this.chr = pchr;
        this.begPos = pstartPos;
        this.endPos = pstopPos;
        this.mean = pmean;
        this.maxStart = pmaxStart; this.maxStop = pmaxStop;
        // The float p-value is widened to double; begInd and endInd are not set and stay 0, so a
        // later index lookup will search for them.
        this.pVal = ppval;
        this.state = pintervalStatus; this.type = pintervalType;
        this.probes = pprobes;
        this.region = pregion;
        this.supress = psupress;
        children = new ArrayList<>();
    }

    /**
     * Leaves children null, unlike most other constructors.
     */
    public LightTriageInterval(int chromosome, int currentBegInd, int currentEndInd, int pBegPos, int pEndPos,
            int pNoOfNonNanProbes) {
        chr = chromosome;
        begInd = currentBegInd;
        endInd = currentEndInd;
        begPos = pBegPos;
        endPos = pEndPos;
        noOfNonNanProbes = pNoOfNonNanProbes;
    }

    public LightTriageInterval(int chromosome, int currentBegInd, int currentEndInd, float currentMean) {
        chr = chromosome;
        begInd = currentBegInd;
        endInd = currentEndInd;
        mean = currentMean;
        children = new ArrayList<>();
    }

    public LightTriageInterval(int chromosome, int pBegPos, int pEndPos) {
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
        children = new ArrayList<>();
    }

    public LightTriageInterval(int chromosome, int pBegPos, int pEndPos, float meann, String ttype) {
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
        mean = meann;
        type = ttype;
    }

    public LightTriageInterval(int chromosome, int pBegPos, int pEndPos, String ttype) {
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
        type = ttype;
    }

    public LightTriageInterval(String id, int chromosome, int pBegPos, int pEndPos, int currentStart, int currentStop,
            float meann, double pValue, int pBegIndex, int pEndIndex, int pNoOfNonNanProbes, String clss,
            boolean isChild, String par, String stat, String ttype, int probe, String classics) {
        this(id, chromosome, pBegPos, pEndPos, currentStart, currentStop, meann, pValue, pBegIndex, pEndIndex,
                pNoOfNonNanProbes, clss, isChild, par, stat, ttype, probe);
        classification = classics;
    }

    public LightTriageInterval(String id, int chromosome, int pBegPos, int pEndPos, int currentStart, int currentStop,
            float meann, double pValue, BigDecimal pValue_bigDecimal, int pBegIndex, int pEndIndex,
            int pNoOfNonNanProbes, String clss, boolean isChild, String par, String stat, String ttype, int probe,
            String classics) {
        this(id, chromosome, pBegPos, pEndPos, currentStart, currentStop, meann, pValue, pBegIndex, pEndIndex,
                pNoOfNonNanProbes, clss, isChild, par, stat, ttype, probe);
        pVal_bigDecimal = pValue_bigDecimal;
        classification = classics;
    }

    /**
     * Takes the p-value as a float rather than a double, and sets the original positions directly
     * instead of chaining to the main constructor.
     */
    public LightTriageInterval(String id, int chromosome, int pBegPos, int pEndPos, int currentStart, int currentStop,
            float meann, float pValue, BigDecimal pValue_bigDecimal, int pBegIndex, int pEndIndex,
            int pNoOfNonNanProbes, String clss, boolean isChild, String par, String stat, String ttype, int probe,
            int pOriginalbegPos, int pOriginalEndPos) {
        intervalId = id;
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
        mean = meann;
        maxStart = currentStart;
        maxStop = currentStop;
        pVal = pValue;
        begInd = pBegIndex;
        endInd = pEndIndex;
        noOfNonNanProbes = pNoOfNonNanProbes;
        classs = clss;
        child = isChild;
        parent = par;
        state = stat;
        type = ttype;
        probes = probe;
        pVal_bigDecimal = pValue_bigDecimal;
        children = new ArrayList<>();
        originalBegPos = pOriginalbegPos;
        originalEndPos = pOriginalEndPos;

    }

    // Updated constructor for gene level annotations
    public LightTriageInterval(String id, int chromosome, int pBegPos, int pEndPos, int currentStart, int currentStop,
            float meann, double pValue, int pBegIndex, int pEndIndex, int pNoOfNonNanProbes, String clss,
            boolean isChild, String par, String stat, String ttype, int probe, String classics, String geneName,
            int region_gene, boolean supre, int pOriginalbegPos, int pOriginalEndPos) {
        this(id, chromosome, pBegPos, pEndPos, currentStart, currentStop, meann, pValue, pBegIndex, pEndIndex,
                pNoOfNonNanProbes, clss, isChild, par, stat, ttype, probe);
        gene = geneName;
        region = region_gene;
        supress = supre;
        originalBegPos = pOriginalbegPos;
        originalEndPos = pOriginalEndPos;
        classification = classics;
    }

    /**
     * For interval processing in SNP-CGH plot dialog
     */
    public LightTriageInterval(final int pChr, final int pStartPos, final int pStopPos, final String pRecordId,
            final int pSampleIdx, final boolean pIsSuppressed) {
        // Because this object was just built, all three lists are still null at this point, so the
        // padding loops always run.
        this(pChr, pStartPos, pStopPos);
        intervalId = pRecordId;
        if (intervalIDsForCommonIntevals == null) {
            intervalIDsForCommonIntevals = new ArrayList<>();
            // Pads with nulls so the record id lands at position pSampleIdx; for example,
            // pSampleIdx 2 gives [null, null, id].
            for (int i = 0; i < pSampleIdx; i++) {
                intervalIDsForCommonIntevals.add(null);
            }
        }
        intervalIDsForCommonIntevals.add(pRecordId);
        if (sampleIndex == null) {
            sampleIndex = new ArrayList<>();
        }
        // Unlike the other two lists, sampleIndex is not padded, so for pSampleIdx 2 it holds just
        // [2].
        sampleIndex.add(pSampleIdx);
        if (isSuppressed == null) {
            isSuppressed = new ArrayList<>();
            // Pads with false so the flag sits at the same position as its record id, e.g. [false,
            // false, flag] for pSampleIdx 2.
            for (int i = 0; i < pSampleIdx; i++) {
                isSuppressed.add(false);
            }
        }
        isSuppressed.add(pIsSuppressed);
        supress = pIsSuppressed;

    }
    
    /**
     * Leaves children null and every numeric field other than chr and the positions at zero.
     */
    public LightTriageInterval(String intervalId, String recordId, int chromosome, int pBegPos, int pEndPos) {
        this.intervalId = intervalId;
        this.recordId = recordId;
        chr = chromosome;
        begPos = pBegPos;
        endPos = pEndPos;
    }

    /**
     * Equality uses only chr, begPos and endPos. hashCode uses the same fields, so equal intervals
     * land in the same hash bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LightTriageInterval)) {
            return false;
        }
        final LightTriageInterval lightInterval = (LightTriageInterval) obj;
        if (chr != lightInterval.chr) {
            return false;
        }
        return (begPos == lightInterval.begPos && endPos == lightInterval.endPos);

    }

    @Override
    public int hashCode() {
        // For chr 1, begPos 100 and endPos 200 this gives 31 * (31 + 100) + 200 = 4261.
        return 31 * (31 * chr + begPos) + endPos;
    }

    @Override
    public int compareTo(Object arg0) {
        // Intervals with equal begPos compare as 0 even when their chromosome or end position
        // differ. A non-interval argument throws ClassCastException from the cast.
        return Integer.valueOf(begPos).compareTo(((LightTriageInterval) arg0).begPos);
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps a dot as the decimal separator; chr 0 with mean 0.456 prints as
        // "Chr: 1" with "mean: 0.46".
        return String.format(Locale.ENGLISH, "Chr: %d,  %d-%d, mean: %.2f", chr + 1, begPos, endPos, mean);
    }

    public boolean isEdited() {
        // The string literal is the receiver, so a null state returns false instead of throwing.
        if ("Edited".equals(state) || "Added_Edited".equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isAdded() {
        if ("Added".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Both arrays must be sorted ascending for binarySearch to be valid. Only an index that is
     * still unset is looked up, and only a positive result is stored, so a position missing from
     * the array (negative result) leaves the index as it was. Any exception is printed and the
     * indexes keep their current values.
     */
    private void setIntervalIndexesUponPosition(int[] starts, int[] ends) {
        try {
            if (begInd <= 0) {
                final int begInt = Arrays.binarySearch(starts, begPos);
                if (begInt > 0) {
                    begInd = begInt;
                }
            }
            if (endInd <= 0) {
                final int endInt = Arrays.binarySearch(ends, endPos);
                if (endInt > 0) {
                    endInd = endInt;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after begPos, endPos and any known indexes are set, since it resolves indexes first
     * and derives both limits from them. When ampSuppressRegions is non-null, element 1 is
     * compared with begPos and element 0 with endPos; on a match that side is not widened.
     */
    public void calculateMaxStartAndMaxStop(int[] starts, int[] ends, int[] ampSuppressRegions) {
        try {
            // +- 1 to prevent the return of given position when calling binary search
            setIntervalIndexesUponPosition(starts, ends);

            // Start pos logic in case we go back than position 0
            if ((begInd <= 0)) {
                // With no probe index, there is no previous probe to extend toward, so the start
                // stays at the interval's own start.
                maxStart = begPos;

            } else if (begInd - 1 >= 0 && begInd - 1 < ends.length && (null == ampSuppressRegions
                    || begPos != ampSuppressRegions[1])) {
                // Example: begInd 5 with ends[4] = 1000 gives maxStart 1001, the base just after
                // the previous probe.
                maxStart = ends[begInd - 1] + 1;
                if (maxStart < 0) {
                    maxStart = 0;
                }

            } else {
                maxStart = begPos;
            }
            //If we created a slice to adjacent amp/suppress (1 pos)
            //DON't DO REDUCTION
            //Check if end ind is valid, we don't want stop at bound
            if (endInd > 0 && endInd < (ends.length - 1) && (null == ampSuppressRegions
                    || endPos != ampSuppressRegions[0])) {
                if (endInd + 1 >= 0 && endInd + 1 < starts.length) {
                    // Example: endInd 10 with starts[11] = 2000 gives maxStop 1999, the base just
                    // before the next probe.
                    maxStop = starts[endInd + 1] - 1;
                    if (maxStop < 0) {
                        maxStop = 0;
                    }

                } else {
                    maxStop = endPos;
                }

            } else {
                maxStop = endPos;
            }
        } catch (Exception e) {
            // On any exception the stack trace is printed and whichever limits were already
            // assigned stay in place.
            e.printStackTrace();
        }
    }

}
