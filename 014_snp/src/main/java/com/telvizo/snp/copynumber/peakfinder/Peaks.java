/*
 * Holds a set of detected peaks as parallel lists, where position k in the index, height, base,
 * width and CN lists all describe one peak, and each index value is that peak's position in an
 * external x array. The constructors keep the caller's index and height lists and start CN empty.
 * Copy numbers are attached later through setCN, after which getBestSlope and getIntercept derive
 * a slope and intercept relating 2 raised to the base values to the CN values, unless a slope was
 * set. The sort methods rebuild all parallel lists together so each peak's values stay aligned,
 * optionally carrying a GaussParams array along. The two static recalculate methods fix the
 * tallest peak at CN 2, estimate a slope, refine CNs with a CNAssignerCancer and RobustRegression
 * fits, drop some peaks and return a new CN-sorted Peaks, or null when no positive slope is found.
 */
package com.telvizo.snp.copynumber.peakfinder;

import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.gcCorrection.RobustRegression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Peaks implements Serializable {

    /**
     * Fixed so serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = -2617129762381670287L;

    /** The indices. */
    private List<Integer> indices = null;
    /** The heights. */
    private List<Float> heights = null;
    /** The base. */
    private List<Float> base = null;
    /** The width. */
    private List<Float> widths = null;
    /** parameter for diploid peak : slope */
    private float slope = -1;
    /** parameter for diploid peak : intercept */
    private float intercept = 0;
    /**
     * One copy-number value per peak, parallel to indices; an empty list means no CN has been
     * assigned yet.
     */
    private List<Float> CN     = new ArrayList<Float>();
    private List<Integer> peakType = new ArrayList<Integer>();

    /**
     * Instantiates a new peaks.
     * 
     * @param indices2
     *            the indices
     * @param heights2
     *            the heights
     */
    public Peaks(List<Integer> indices2, List<Float> heights2) {
        // Only the index and height lengths are compared. Base stays null, and widths starts as an
        // empty list sized for the peaks, so per-peak width writes need setWidths first. Both
        // lists are stored as the caller's objects, so later edits on either side are shared.
        if (indices2.size() != heights2.size()) {
            throw new java.lang.IllegalArgumentException(" indices and heights of Peaks dont match");
        }
        indices = indices2;
        heights = heights2;
        widths = new ArrayList<Float>(indices2.size());
        CN = new ArrayList<Float>(indices2.size());
        this.peakType = new ArrayList<Integer>();
    }

    /**
     * Instantiates a new peaks.
     * 
     * @param indices2
     *            the indices
     * @param heights2
     *            the heights
     * @param base
     *            the base
     */
    public Peaks(List<Integer> indices2, List<Float> heights2, List<Float> base) {
        // Same as the two-list form but also keeps the given base list. Its length is not compared
        // with the indices, so callers must supply one base per peak for getBaseForIndex and the
        // sort methods to line up.
        if (indices2.size() != heights2.size()) {
            throw new java.lang.IllegalArgumentException(" indices and heights of Peaks dont match");
        }
        indices = indices2;
        heights = heights2;
        this.base = base;
        widths = new ArrayList<Float>(indices2.size());
        CN = new ArrayList<Float>(indices2.size());
        this.peakType = new ArrayList<Integer>();
    }

    /**
     * Instantiates a new peaks.
     * 
     * @param indices2
     *            the indices
     * @param heights2
     *            the heights
     * @param base
     *            the base
     * @param width
     *            the width
     */
    public Peaks(List<Integer> indices2, List<Float> heights2, List<Float> base, List<Float> width) {
        // Here widths are taken as given and must match the index count; a mismatch throws the
        // same message as the height check. This is the form the recalculate methods use to build
        // the reduced peak set.
        if (indices2.size() != heights2.size()) {
            throw new java.lang.IllegalArgumentException(" indices and heights of Peaks dont match");
        }
        if (indices2.size() != width.size()) {
            throw new java.lang.IllegalArgumentException(" indices and heights of Peaks dont match");
        }
        indices = indices2;
        heights = heights2;
        this.base = base;
        widths = width;
        CN = new ArrayList<Float>(indices2.size());
        this.peakType = new ArrayList<Integer>();
    }

    /**
     * Returns the stored slope when it is a positive number; otherwise derives one and caches it
     * in the field. With two or more CN values it takes the change in 2^(base+1) over the change
     * in CN between the first two peaks: bases 0 and log2(1.5) give 2 and 3, so del_y is 1, and
     * CNs 2 and 3 give del_x 1, so the slope is 1. With no CN it returns the current value
     * unchanged, the initial -1 unless set.
     */
    public float getBestSlope() {
        // return bestslope
        if (Float.isNaN(this.slope) || this.slope <= 0) {
            if (this.CN != null && this.CN.size() > 1) {
                // Requires base to hold at least two entries. Only the first two peaks in the
                // current list order are used, so running a sort beforehand changes the result.
                float del_y = (float) Math.abs((Math.pow(2, this.base.get(1) + 1) - Math.pow(2, this.base.get(0) + 1)));
                float del_x = Math.abs(this.CN.get(1) - this.CN.get(0));
                // Equal first two CNs would divide by zero, so the same fixed fallback as the
                // single-CN case is used.
                if (del_x == 0) {
                    this.slope = (float) (2 * (1 - Math.pow(2, -0.91)));
                } else {
                    this.slope = del_y / del_x;
                }
            }
            else if (this.CN != null && this.CN.size() > 0) {
                this.slope = (float) (2 * (1 - Math.pow(2, -0.91)));
                // returns a default value
            } else {
                return this.slope;
            }
        }
        return this.slope;
    }

    /**
     * Always recomputes the intercept. When any peak has CN exactly 2, it is 2 raised to that
     * peak's base. Otherwise it projects from the first peak as 2^base0 - slope*(CN0/2 - 1); base0
     * = 1, CN0 = 4 and slope 1 give 2 - 1*(2 - 1) = 1. The projection reads the slope field
     * directly, so it reflects whatever getBestSlope or setBestSlope stored earlier, including the
     * initial -1.
     */
    public float getIntercept() {
        if (this.CN.isEmpty()) {
            this.intercept = 0;
        } else {
            // Only the first peak whose CN equals 2 is used; its CN position indexes base, so both
            // lists must be in the same order.
            List<Integer> inds = FinderUtils.findIndices(CN, (float) 2, FinderUtils.CompareCondition.Equal);
            if (inds != null && inds.size() > 0) {
                this.intercept = (float) Math.pow(2, this.base.get(inds.get(0)));
            } else {
                this.intercept = (float) Math.pow(2, this.base.get(0)) - this.slope * ((this.CN.get(0) / 2) - 1);
            }
        }
        return this.intercept;
    }

    /**
     * Overrides any derived value; 0 or less, or NaN, makes the next getBestSlope call derive a
     * new slope.
     */
    public void setBestSlope(float slope) {
        this.slope = slope;
    }

    /**
     * The stored value is replaced on the next getIntercept call, which assigns the field on every
     * path.
     */
    public void setIntercept(float intercept) {
        this.intercept = intercept;
    }

    /**
     * Gets the indices.
     * 
     * @return the indices
     */
    public List<Integer> getIndices() {
        // Returns the live list. Entries are x index values, while the ForIndex getters take list
        // positions.
        return indices;
    }

    /**
     * Gets the heights.
     * 
     * @return the heights
     */
    public List<Float> getHeights() {
        return heights;
    }

    /** get the height for peak index i */
    public float getHeightForIndex(int i) throws Exception {
        // Here i is a list position, unlike the x index value taken by setHeightForIndex. Null or
        // empty heights and an i past the end raise a checked Exception; a negative i reaches
        // List.get and fails there.
        if (this.heights == null || this.heights.size() == 0) throw new Exception("peak heights not assigned");;
        if (i >= this.heights.size()) {
            throw new Exception("invalid index for heights");
        }
        return this.heights.get(i);
    }

    /**
     * Sets the heights.
     * 
     * @param heights2
     *            the new heights
     */
    public void setHeights(List<Float> heights2) {
        heights = heights2;
    }

    /**
     * Sets the widths.
     * 
     * @param widths
     *            the new widths
     */
    public void setWidths(List<Float> widths) {
        this.widths = widths;
    }

    /**
     * Sets the width for a single peak.
     * 
     * @param index
     *            the peak index
     * @param width
     *            the new width
     */
    public boolean setWidthForIndex(int index, float width) {
        // Here index is an x index value. The loop scans for the first peak whose stored index
        // equals it, unboxing each entry so the comparison is by value, and replaces the width at
        // that list position. When nothing matches, i ends at the list size, nothing changes and
        // false is returned. The widths list must already hold an entry at that position.
        int i = 0;
        boolean success = false;
        while (i < indices.size() && indices.get(i) != index)
            i++;
        if (i <= indices.size() - 1) {
            success = true;
            this.widths.set(i, width);
        }
        return success;
    }

    /**
     * Sets the height for a single peak.
     * 
     * @param index
     *            the peak index
     * @param height
     *            the new height
     */
    public boolean setHeightForIndex(int index, float height) {
        // Same lookup as setWidthForIndex: for indices [5, 9, 14] and index 9 the scan stops at
        // position 1 and that height is overwritten, while index 7 leaves the heights alone and
        // returns false.
        int i = 0;
        boolean success = false;
        while (i < indices.size() && indices.get(i) != index)
            i++;
        if (i <= indices.size() - 1) {
            success = true;
            this.heights.set(i, height);
        }
        return success;
    }

    /**
     * get the number of peaks.
     * 
     * @return the int
     */
    public int numPeaks() {
        // Counts the index list, whose length the constructors tie to the height count.
        return indices.size();
    }

    /**
     * Gets the base.
     * 
     * @return the base
     */
    public List<Float> getBase() {
        return base;
    }

    /**
     * As with heights, i is a list position. Base is null after the two-list constructor or reset,
     * which raises the not-assigned exception.
     */
    public float getBaseForIndex(int i) throws Exception {
        if (this.base == null || this.base.size() == 0) throw new Exception("peak base not assigned");;
        if (i >= this.base.size()) {
            throw new Exception("invalid index for base");
        }
        return this.base.get(i);
    }

    /**
     * Sets the base.
     * 
     * @param base
     *            the new base
     */
    public void setBase(List<Float> base) {
        this.base = base;
    }

    /**
     * Gets the width.
     * 
     * @return the width
     */
    public List<Float> getWidth() {
        return widths;
    }

    /**
     * reset the peaks.
     */
    public void reset() {
        // Only the four peak lists are cleared; CN, slope and intercept keep their values.
        indices = null;
        heights = null;
        base = null;
        widths = null;
    }

    /**
     * Returns the live CN list, empty until setCN supplies values.
     */
    public List<Float> getCN() {
        return CN;
    }

    public float getCNForIndex(int i) throws Exception {
        if (this.CN == null || this.CN.size() == 0) throw new Exception("peak CN not assigned");;
        if (i >= this.CN.size()) {
            throw new Exception("invalid index for CN");
        }
        return this.CN.get(i);
    }

    /**
     * A null or empty list is accepted as no CN regardless of peak count; otherwise its length
     * must equal the number of peaks. A wrong length is printed to standard output and CN becomes
     * an empty list, so getBestSlope and getIntercept then see no CN. An accepted list is stored
     * as given.
     */
    public void setCN(List<Float> CN2) {
        if (CN2 == null || CN2.isEmpty() || CN2.size() == indices.size()) {
            CN = CN2;
        } else {
            System.out.println("wrong length of CN");
            this.CN = new ArrayList<Float>();
        }
    }

    /**
     * Copies the array into a new list. Unlike the list form, a wrong length prints a message and
     * keeps the existing CN values.
     */
    public void setCN(float[] CN2) {
        if (CN2.length != indices.size()) {
            System.out.println("wrong length of CN");
            return;
        }
        CN = new ArrayList<Float>();
        for (int i = 0; i < CN2.length; i++) {
            CN.add(CN2[i]);
        }
    }

    /** get the index of the peak with the maximum height */
    public int getIndexOfHighest() {
        // The result is a list position, usable with the ForIndex getters.
        return FinderUtils.indexOfMax(this.getHeights());
    }

    /** sort the peaks by CN values in ascending order */
    public void sortPeaksByCN() {
        // Sorts a copy of the CN values, then for each sorted value looks up the peaks with that
        // CN and appends their index, height, base, width and CN to new lists, swapping all five
        // in at the end. Ties are appended together at their first occurrence: CN [3, 2, 2] sorts
        // to [2, 2, 3]; the first 2 appends positions 1 and 2, the second 2 is skipped because
        // position 1's index is already present, and 3 appends position 0. An empty CN list leaves
        // all five lists empty.
        List<Float> sortedCN = new ArrayList<Float>();
        List<Integer> newIndices = new ArrayList<Integer>();
        List<Float> newHeights = new ArrayList<Float>();
        List<Float> newBase = new ArrayList<Float>();
        List<Float> newWidths = new ArrayList<Float>();
        List<Float> newCN = new ArrayList<Float>();
        for (int i = 0; i < this.CN.size(); i++) {
            sortedCN.add(this.CN.get(i));
        }
        Collections.sort(sortedCN);
        for (int i = 0; i < sortedCN.size(); i++) {
            List<Integer> tInds = FinderUtils.findIndices(CN, sortedCN.get(i), FinderUtils.CompareCondition.Equal);
            int index = tInds.get(0);
            // The membership test is on index values, so telling a repeated CN value from a new
            // peak depends on peaks having distinct indices.
            if (!newIndices.contains(indices.get(index))) {
                newIndices.add(indices.get(index));
                newHeights.add(heights.get(index));
                newBase.add(base.get(index));
                newWidths.add(widths.get(index));
                newCN.add(CN.get(index));
                if (tInds.size() > 1) {
                    for (int t = 1; t < tInds.size(); t++) {
                        index = tInds.get(t);
                        // Skips the first match if the lookup lists it again, so it is not
                        // appended twice.
                        if (index == tInds.get(0)) continue;
                        newIndices.add(indices.get(index));
                        newHeights.add(heights.get(index));
                        newBase.add(base.get(index));
                        newWidths.add(widths.get(index));
                        newCN.add(CN.get(index));
                    }
                }
            }
        }

        // Heights, base and widths must have an entry for every CN position, since each is read at
        // the same position.
        this.CN = newCN;
        this.indices = newIndices;
        this.heights = newHeights;
        this.base = newBase;
        this.widths = newWidths;
    }

    /** sort the peaks by base in ascending order */
    public void sortPeaksBybase() {
        // Same rebuild as sortPeaksByCN but keyed on base values, with tied bases grouped at their
        // first occurrence.
        List<Float> newCN = new ArrayList<Float>();
        List<Integer> newIndices = new ArrayList<Integer>();
        List<Float> newHeights = new ArrayList<Float>();
        List<Float> sortedBase = new ArrayList<Float>();
        List<Float> newWidths = new ArrayList<Float>();
        List<Float> newBase = new ArrayList<Float>();
        for (int i = 0; i < this.base.size(); i++) {
            sortedBase.add(this.base.get(i));
        }

        Collections.sort(sortedBase);
        for (int i = 0; i < sortedBase.size(); i++) {
            List<Integer> tInds = FinderUtils.findIndices(base, sortedBase.get(i), FinderUtils.CompareCondition.Equal);
            int index = tInds.get(0);
            if (!newIndices.contains(indices.get(index))) {
                newIndices.add(indices.get(index));
                newHeights.add(heights.get(index));
                // CN is read for every first match, so CN must hold one value per peak here; only
                // the tie branch below skips CN when the list is empty.
                if (newCN != null) newCN.add(CN.get(index));
                newWidths.add(widths.get(index));
                newBase.add(base.get(index));
                if (tInds.size() > 1) {
                    for (int t = 1; t < tInds.size(); t++) {
                        index = tInds.get(t);
                        if (index == tInds.get(0)) continue;
                        newIndices.add(indices.get(index));
                        newHeights.add(heights.get(index));
                        if (!CN.isEmpty()) {
                            newCN.add(CN.get(index));
                        }
                        newWidths.add(widths.get(index));
                        newBase.add(base.get(index));
                    }
                }
            }
        }

        // All five lists are replaced together so position k still describes one peak.
        this.CN = newCN;
        this.indices = newIndices;
        this.heights = newHeights;
        this.base = newBase;
        this.widths = newWidths;
    }

    /** sort the peaks by CN values in ascending order . Also sort the corresponding gaussParams */
    public GaussParams[] sortPeaksByCN(GaussParams gParams[]) {
        // Same reordering as sortPeaksByCN, treating gParams as one entry per current list
        // position and moving each entry with its peak. The input array is only read; the
        // reordered copy is returned.
        List<Float> sortedCN = new ArrayList<Float>();
        List<Integer> newIndices = new ArrayList<Integer>();
        List<Float> newHeights = new ArrayList<Float>();
        List<Float> newBase = new ArrayList<Float>();
        List<Float> newWidths = new ArrayList<Float>();
        List<Float> newCN = new ArrayList<Float>();
        List<GaussParams> newParams = new ArrayList<GaussParams>();
        for (int i = 0; i < this.CN.size(); i++) {
            sortedCN.add(this.CN.get(i));
        }
        Collections.sort(sortedCN);
        for (int i = 0; i < sortedCN.size(); i++) {
            List<Integer> tInds = FinderUtils.findIndices(CN, sortedCN.get(i), FinderUtils.CompareCondition.Equal);
            int index = tInds.get(0);
            if (!newIndices.contains(indices.get(index))) {
                newIndices.add(indices.get(index));
                newHeights.add(heights.get(index));
                newBase.add(base.get(index));
                newWidths.add(widths.get(index));
                newParams.add(gParams[index]);
                newCN.add(CN.get(index));
                if (tInds.size() > 1) {
                    for (int t = 1; t < tInds.size(); t++) {
                        index = tInds.get(t);
                        if (index == tInds.get(0)) continue;
                        newIndices.add(indices.get(index));
                        newHeights.add(heights.get(index));
                        newBase.add(base.get(index));
                        newWidths.add(widths.get(index));
                        newParams.add(gParams[index]);
                        newCN.add(CN.get(index));
                    }
                }
            }
        }

        this.CN = newCN;
        this.indices = newIndices;
        this.heights = newHeights;
        this.base = newBase;
        this.widths = newWidths;

        // A zero-length array argument makes toArray allocate a result of exactly the collected
        // size.
        return newParams.toArray(new GaussParams[0]);
    }

    /** sort the peaks by baseValue in ascending order. Also sort the corresponding gaussParams */
    public GaussParams[] sortPeaksByBase(GaussParams gParams[]) {
        // Reorders by base and carries gParams along. A first match beyond the end of gParams adds
        // no parameter, so the returned array can be shorter than the peak count. Each later tie
        // appends gParams at the group's first position.
        List<Float> newCN = new ArrayList<Float>();
        List<Integer> newIndices = new ArrayList<Integer>();
        List<Float> newHeights = new ArrayList<Float>();
        List<Float> sortedBase = new ArrayList<Float>();
        List<Float> newWidths = new ArrayList<Float>();
        List<Float> newBase = new ArrayList<Float>();
        List<GaussParams> newParams = new ArrayList<GaussParams>();
        for (int i = 0; i < this.base.size(); i++) {
            sortedBase.add(this.base.get(i));
        }

        Collections.sort(sortedBase);
        for (int i = 0; i < sortedBase.size(); i++) {
            List<Integer> tInds = FinderUtils.findIndices(base, sortedBase.get(i), FinderUtils.CompareCondition.Equal);
            int index = tInds.get(0);
            if (!newIndices.contains(indices.get(index))) {
                newIndices.add(indices.get(index));
                newHeights.add(heights.get(index));
                // Each match reads CN, so CN must hold one value per peak.
                newCN.add(CN.get(index));
                newWidths.add(widths.get(index));
                if (index < gParams.length) newParams.add(gParams[index]);
                newBase.add(base.get(index));
                if (tInds.size() > 1) {
                    for (int t = 1; t < tInds.size(); t++) {
                        index = tInds.get(t);
                        if (index == tInds.get(0)) continue;
                        newIndices.add(indices.get(index));
                        newHeights.add(heights.get(index));
                        newCN.add(CN.get(index));
                        newWidths.add(widths.get(index));
                        newParams.add(gParams[tInds.get(0)]);
                        newBase.add(base.get(index));
                    }
                }
            }
        }

        this.CN = newCN;
        this.indices = newIndices;
        this.heights = newHeights;
        this.base = newBase;
        this.widths = newWidths;

        return newParams.toArray(new GaussParams[0]);

    }

    /** adjust CNs using the cancer model assuming a CNV */
    public static Peaks recalculatePeaksCancer(Peaks peaks, CNAssignerCancer cAssigner) throws Exception {

        // Reassigns copy numbers around the tallest peak and returns a reduced, CN-sorted new
        // Peaks; the input lists are only read, while the assigner's peakCNs array is written.
        // Heights, peakCNs and the assigner's Gaussian parameters are addressed by list position,
        // whereas xPeaks is addressed by the stored index values. The result is null when no
        // positive slope can be estimated or only one peak exists.
        int majorPeakIndex, majorPeakXIndex, majorPeakPos;
        float cloneLowerLimit, cloneUpperLimit, slope, majorPeakProb;
        majorPeakIndex = FinderUtils.indexOfMax(peaks.getHeights());
        // The two limits mark offsets from the major peak: a peak before the major one and below
        // cloneLowerLimit gets CN 1, and a peak above cloneUpperLimit becomes a candidate for a
        // higher CN.
        cloneLowerLimit = FinderUtils.log2((2 - CNAssignerCancer.CLONE_LIMIT) / 2);
        cloneUpperLimit = FinderUtils.log2((2 + CNAssignerCancer.CLONE_LIMIT) / 2);

        // Clone and higher-CN candidates must be taller than 2% of the major peak to count.
        majorPeakProb = (float) 0.02;
        List<Integer> indices = peaks.getIndices();
        // position of the highest peak in the x values
        majorPeakXIndex = indices.get(majorPeakIndex);
        // majorPeakPos is the first list position holding the major peak's index, which equals
        // majorPeakIndex when indices are distinct.
        majorPeakPos = FinderUtils.findIndices(indices, indices.get(majorPeakIndex), FinderUtils.CompareCondition.Equal).get(0);

        // Indexed by list position; entries are overwritten in place from here on.
        float[] peakCNs = cAssigner.getPeakCNs();

        float[] xPeaks = cAssigner.getxPeaks();
        cAssigner.getyPeaks();
        // The tallest peak is fixed at CN 2 as the reference for all offsets.
        peakCNs[majorPeakIndex] = 2;

        // Only peaks listed before the major one are classified here, by their x offset d from it:
        // d below -1 gives 0, d below cloneLowerLimit gives 1, anything else gives 2. For example
        // d = -1.4 gives 0, and with a lower limit of -0.4, d = -0.7 gives 1 and d = -0.2 gives 2.
        for (int i = 0; i < majorPeakIndex; i++) {
            if (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] < -1) {
                peakCNs[i] = 0;
            } else if (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] < cloneLowerLimit) {
                peakCNs[i] = 1;
            } else {
                peakCNs[i] = 2;
            }
        }
        // find first occurrence of CN = 1 in peakCNs
        boolean clone0 = false;
        int cloneIndex = 0;
        // The first CN-1 peak supplies the clone offset for the slope if the clone peaks turn out
        // tall enough.
        for (int i = 0; i < peakCNs.length; i++) {
            if (peakCNs[i] == 1) {
                clone0 = true;
                cloneIndex = i;
                break;
            }
        }
        slope = 0;
        List<Float> heights = peaks.getHeights();
        List<Float> cloneHeights = new ArrayList<Float>();
        List<Integer> possibleCNgt2 = new ArrayList<Integer>();

        // One pass gathers the heights of all CN-1 peaks and the x index values of peaks above
        // cloneUpperLimit that are taller than 2% of the major peak. Candidates can come from any
        // position, including positions before the major peak.
        for (int i = 0; i < peakCNs.length; i++) {
            if (peakCNs[i] == 1) {
                cloneHeights.add(heights.get(i));
            }
            // look for 1.5, 2.5, 3 ... etc
            int index;
            index = indices.get(i);
            int j = FinderUtils.findIndices(indices, index, FinderUtils.CompareCondition.Equal).get(0);
            if ((xPeaks[index] - xPeaks[majorPeakXIndex] > cloneUpperLimit) && (heights.get(j) > majorPeakProb * heights.get(majorPeakPos))) {
                possibleCNgt2.add(index);
            }
        }
        float largestClone = 0;
        if (clone0) largestClone = FinderUtils.max(cloneHeights);
        // The higher-CN route is taken when there is no CN-1 peak or the tallest one is not above
        // the 2% threshold. If that route also finds no candidate, slope stays 0 and the method
        // returns null.
        if (!clone0 || !(largestClone > majorPeakProb * heights.get(majorPeakPos))) {
            if (possibleCNgt2.size() == 0) {
                // do nothing
            } else {
                // search for clone(CN=3) based on location highest peak
                int cnNum = possibleCNgt2.get(0);
                double cng2;
                // For the first candidate at offset d, the CN estimate is ceil(2*(1 + 2^(d-1)))
                // and the slope is 2*(1 - 2^d)/(2 - CN). With d = 0.585, 2^(d-1) is about 0.75, so
                // CN = ceil(3.5) = 4 and slope = 2*(1 - 1.5)/(2 - 4) = 0.5.
                cng2 = xPeaks[cnNum] - xPeaks[majorPeakXIndex] - 1;
                cng2 = Math.pow(2, cng2);
                // cnNum is an x index value; peak is the list position that holds it.
                int peak = FinderUtils.findIndices(indices, cnNum, FinderUtils.CompareCondition.Equal).get(0);
                peakCNs[peak] = (float) Math.ceil(2 * (1 + cng2));

                // calculate new slope
                slope = (float) (2 * (1 - Math.pow(2, xPeaks[cnNum] - xPeaks[majorPeakXIndex])) / (2 - peakCNs[peak]));

            }

        } else {

            // With a tall enough clone at offset d the slope is 2*(1 - 2^d): d = -1 gives 2*(1 -
            // 0.5) = 1. A CN-1 peak always has d of at least -1 and below the lower limit, so for
            // a negative limit this slope is positive.
            slope = (float) (2 * (1 - Math.pow(2, xPeaks[indices.get(cloneIndex)] - xPeaks[majorPeakXIndex])));
        }
        // fix CN for peaks greater than major peak based on slope and fit the whole data with these peak CNs
        if (slope > 0 && peakCNs.length > 1) {
            // Peaks after the major one get round(2*(1 + 2^(d-1)/slope)). With slope 0.5 and d =
            // 0.585, 2^(d-1)/0.5 is 1.5, so the CN is round(5.0) = 5. Math.round returns a long,
            // stored here as a float.
            for (int i = majorPeakIndex + 1; i < peakCNs.length; i++) {
                peakCNs[i] = Math.round(2 * (1 + Math.pow(2, (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] - 1)) / slope));
            }

            // cnLowerBound is the CN of the first listed peak, read before perturb; it later caps
            // the upper limit at 2 above it.
            float cnLowerBound = peakCNs[0];
            // perturb receives the slope with the major peak's x index and list position; all
            // later steps work on its result, indexed by list position.
            float[] peakCNs2 = cAssigner.perturb(peakCNs, slope, majorPeakXIndex, majorPeakPos);
            float maxHeight = FinderUtils.max(heights);

            int maxIndFirst, maxIndSecond = 0;
            // These are the positions taller than half the maximum. For a positive maximum the
            // tallest position always qualifies. The second one, or the first when there is no
            // second, bounds the range scanned next.
            List<Integer> maxIndices = FinderUtils.findIndices(heights, (float) 0.5 * maxHeight, FinderUtils.CompareCondition.Greater);
            maxIndFirst = maxIndices.get(0);
            if (maxIndices.size() > 1) {
                maxIndSecond = maxIndices.get(1);
            } else {
                maxIndSecond = maxIndFirst;
            }
            // Collects the distinct perturbed CNs of peaks up to maxIndSecond whose heights exceed
            // 20% of the maximum; the second of these, or the only one, becomes upperLimit.
            List<Float> examTempUniques = FinderUtils.unique(FinderUtils.getValueAtIndices(peakCNs2, FinderUtils.findIndices(heights.subList(0, maxIndSecond + 1),
                    (float) 0.2 * maxHeight, FinderUtils.CompareCondition.Greater)));
            int intUpperLimit = 0;
            float upLimitPos;
            float upperLimit = examTempUniques.get(0);
            if (examTempUniques.size() > 1) {
                upperLimit = examTempUniques.get(1);
            }
            // intUpperLimit combines upperLimit, the perturbed CN at maxIndSecond and 2 +
            // cnLowerBound, taking maxima when upperLimit is negative and minima otherwise; the
            // int casts truncate toward zero. For example, a CN of 3.6 at maxIndSecond, upperLimit
            // 4 and cnLowerBound 1 give min(3.6, 4) = 3.6, truncated to 3, then min(3, 3) = 3.
            if (upperLimit < 0) {
                upLimitPos = Math.max(peakCNs2[maxIndSecond], upperLimit);
                intUpperLimit = Math.max((int) upLimitPos, 2 + (int) cnLowerBound);
            } else {
                upLimitPos = Math.min(peakCNs2[maxIndSecond], upperLimit);
                intUpperLimit = Math.min((int) upLimitPos, (int) (2 + cnLowerBound));
            }
            // find the values not below intUpperLimit
            List<Float> candidates;
            List<Float> decoyCandidates;
            // Both lists start with the same perturbed CNs at or above intUpperLimit. Candidates
            // is then overwritten with fitted slopes while decoyCandidates keeps the CN values, so
            // a position in one maps to the same position in the other.
            candidates = FinderUtils.find(peakCNs2, intUpperLimit, FinderUtils.CompareCondition.GreaterEqualTo);
            decoyCandidates = FinderUtils.find(peakCNs2, intUpperLimit, FinderUtils.CompareCondition.GreaterEqualTo);
            // For the i-th candidate, the CNs are shifted by CN - (h - 2) so the peak at list
            // position i sits at 2, then rescaled as CN/2 - 1, which maps that peak to 0. The
            // second series is 2 raised to each peak's x offset from that peak. RobustRegression
            // fits the two, and parameter 1 replaces the candidate.
            for (int i = 0; i < candidates.size(); i++) {
                float xheightVal = peakCNs2[i];
                float xboundVal = xPeaks[indices.get(i)];
                float[] xTemp = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(FinderUtils.scalarSubtract(peakCNs2, xheightVal - 2), 2), 1);
                // linear regression
                float[] cn = FinderUtils.pow((float) 2, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xPeaks, peaks.getIndices())),
                        xboundVal));
                RobustRegression robust = new RobustRegression();
                robust.doRegression(cn, xTemp, (float) 1e-1, 3, (float) 4.685, 1);
                candidates.set(i, robust.getParameters()[1]); // the slope
            }
            int cnProb;
            // cnProb is the smallest stored CN among candidates whose fitted slope is below 1,
            // capped at intUpperLimit. With no such candidate, or if the lookup throws, it falls
            // back to intUpperLimit, so it never exceeds intUpperLimit.
            try {
                List<Integer> index = FinderUtils.findIndices(candidates, (float) 1, FinderUtils.CompareCondition.Lesser);
                List<Float> values;
                if (index == null || index.size() <= 0) {
                    values = null;
                    cnProb = intUpperLimit;
                } else {
                    values = FinderUtils.getValueAtIndices(decoyCandidates, index);
                    cnProb = values == null ? intUpperLimit : Math.min((int) FinderUtils.min_2(values), intUpperLimit);
                }
            } catch (Exception ex) {
                cnProb = intUpperLimit;
            }

            int PeakProbMax = cnProb;

            // Among peaks whose perturbed CN lies between cnProb and intUpperLimit inclusive, the
            // tallest is chosen; maxPosition is its list position.
            List<Integer> indexTemp2 = FinderUtils.findIndices(peakCNs2, PeakProbMax, FinderUtils.CompareCondition.GreaterEqualTo, intUpperLimit, FinderUtils.CompareCondition.LesserEqualTo,
                    FinderUtils.JoinCondition.AND);
            List<Float> heightsInRange = FinderUtils.getValueAtIndices(heights, indexTemp2);
            int maxPosition2 = FinderUtils.findIndexFirst(heightsInRange, FinderUtils.max(heightsInRange), FinderUtils.CompareCondition.Equal);
            int maxPosition = indexTemp2.get(maxPosition2);

            // Shifting every perturbed CN by delta puts the chosen peak at exactly 2: a chosen CN
            // of 3 gives delta 1, turning CNs [1, 3, 5] into [0, 2, 4].
            float Position = peakCNs2[maxPosition];
            float delta = Position - 2;

            float[] tempArg = FinderUtils.scalarSubtract(peakCNs2, delta);
            float xboundVal = xPeaks[indices.get(maxPosition)];
            float[] xTemp = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(tempArg, 2), 1);
            // linear regression
            float[] cn = FinderUtils.pow((float) 2, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xPeaks, peaks.getIndices())), xboundVal));
            RobustRegression robust = new RobustRegression();
            robust.doRegression(cn, xTemp, (float) 1e-1, 3, (float) 4.685, 1);
            float[] robust_out = robust.getParameters();

            // collect the peaks to exclude
            List<Integer> excl = new ArrayList<Integer>();
            List<Integer> excl2 = new ArrayList<Integer>();
            // indexCNs lists the positions whose shifted CN lies between the smallest and largest
            // shifted CN.
            List<Integer> indexCNs = FinderUtils.findIndices(tempArg, (float) FinderUtils.min(tempArg), FinderUtils.CompareCondition.GreaterEqualTo, FinderUtils.max(tempArg),
                    FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);
            // Each pass computes a residual for the peak at list position i, using (i / 2) in
            // integer arithmetic, so i of 0 or 1 gives a factor of 1, 2 or 3 gives 0, and 4 or 5
            // gives 1. It divides the heights at indexCNs by that residual and records the
            // positions in that list whose quotient is not the maximum. excl is replaced each
            // pass, while excl2 accumulates and may repeat values.
            for (int i = 0; i < indexCNs.size(); i++) {
                float tempX = xPeaks[indices.get(i)] - xPeaks[indices.get(maxPosition)];
                float xTemp2 = tempX - robust_out[0] - robust_out[1] * ((i / 2) - 1) * ((i / 2) - 1); // slopePeak
                List<Float> heightCNs = FinderUtils.scalarDivide(FinderUtils.getValueAtIndices(heights, indexCNs), xTemp2);
                float maxVal = FinderUtils.max(heightCNs);
                excl = FinderUtils.findIndices(heightCNs, maxVal, FinderUtils.CompareCondition.NotEqual);

                excl2.addAll(excl);
            }
            // keep the peaks that were not excluded
            Set<Integer> CNsIndices = new HashSet<Integer>(indices);
            // Removes every number collected in excl2 from the set of index values; duplicate
            // indices have already collapsed in the set.
            CNsIndices.removeAll(new HashSet<Integer>(excl2));
            List<Integer> indices2 = new ArrayList<Integer>();
            List<Integer> indPos = new ArrayList<Integer>();
            // HashSet iteration order is unspecified, so kept peaks are gathered in arbitrary
            // order and only the final CN sort fixes it. Each kept value is mapped back to its
            // first list position.
            for (Integer elem : CNsIndices) {
                List<Integer> indPos2 = FinderUtils.findIndices(indices, elem, FinderUtils.CompareCondition.Equal);
                if (indPos2 == null || indPos2.size() == 0) continue;
                indices2.add(indices.get(indPos2.get(0)));
                indPos.add(indPos2.get(0));
            }
            List heights2;
            List bases2;
            List width2;
            List localCNs;
            // Every reduced list is read at the same positions, so each kept peak keeps its own
            // height, base, width and shifted CN. Raw List types are used, and the Float cast
            // below needs getValueAtIndices to return Float elements.
            heights2 = FinderUtils.getValueAtIndices(peaks.getHeights(), indPos);
            bases2 = FinderUtils.getValueAtIndices(peaks.getBase(), indPos);
            width2 = FinderUtils.getValueAtIndices(peaks.getWidth(), indPos);
            localCNs = FinderUtils.getValueAtIndices(tempArg, indPos);
            Peaks modPeaks;
            // The four-list constructor checks widths against the kept indices; both come from
            // indPos, so the lengths agree.
            modPeaks = new Peaks(indices2, heights2, bases2, width2);
            float[] newCNs = new float[localCNs.size()];
            for (int i = 0; i < localCNs.size(); i++) {
                newCNs[i] = (Float) localCNs.get(i);
            }
            // Storing the estimated slope makes the new peaks' getBestSlope return it without
            // deriving one.
            modPeaks.setBestSlope(slope);

            // sort the peaks by CN along with their gaussParams
            GaussParams gParams[] = null;
            gParams = cAssigner.getGaussians();
            // CN must be set before the sort, which orders by it; newCNs has one value per kept
            // peak, so the length check passes.
            modPeaks.setCN(newCNs);
            // Sorts the new peaks by CN, reading gParams from cAssigner by the reduced list's
            // positions.
            modPeaks.sortPeaksByCN(gParams);
            return modPeaks;

        } else {
            // Reached when the slope is not positive or there is only one peak.
            return null;
        }

    }

    /** adjust CNs using the cancer model assuming a CNV */
    public static Peaks recalculatePeaks(Peaks peaks, CNAssignerCancer cAssigner) throws Exception {

        // Runs the same steps as recalculatePeaksCancer. It fixes the tallest peak at CN 2 and
        // classifies earlier peaks by offset. It takes the slope from a CN-1 clone or the first
        // higher candidate, uses perturbation and robust fits to choose a reference peak, then
        // drops peaks and returns a CN-sorted copy, or null when the slope is not positive. A
        // change to one method is not reflected in the other.
        int majorPeakIndex, majorPeakXIndex, majorPeakPos;
        float cloneLowerLimit, cloneUpperLimit, slope, majorPeakProb;
        majorPeakIndex = FinderUtils.indexOfMax(peaks.getHeights());
        cloneLowerLimit = FinderUtils.log2((2 - CNAssignerCancer.CLONE_LIMIT) / 2);
        cloneUpperLimit = FinderUtils.log2((2 + CNAssignerCancer.CLONE_LIMIT) / 2);

        majorPeakProb = (float) 0.02;
        List<Integer> indices = peaks.getIndices();
        // position of the highest peak in the x values
        majorPeakXIndex = indices.get(majorPeakIndex);
        majorPeakPos = FinderUtils.findIndices(indices, indices.get(majorPeakIndex), FinderUtils.CompareCondition.Equal).get(0);

        // Written in place by list position, starting with the major peak set to 2.
        float[] peakCNs = cAssigner.getPeakCNs();

        float[] xPeaks = cAssigner.getxPeaks();
        cAssigner.getyPeaks();
        peakCNs[majorPeakIndex] = 2;

        // A peak at offset -2 gets CN 0, and a peak level with the major one gets 2.
        for (int i = 0; i < majorPeakIndex; i++) {
            if (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] < -1) {
                peakCNs[i] = 0;
            } else if (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] < cloneLowerLimit) {
                peakCNs[i] = 1;
            } else {
                peakCNs[i] = 2;
            }
        }
        // find first occurrence of CN = 1 in peakCNs
        boolean clone0 = false;
        int cloneIndex = 0;
        for (int i = 0; i < peakCNs.length; i++) {
            if (peakCNs[i] == 1) {
                clone0 = true;
                cloneIndex = i;
                break;
            }
        }
        slope = 0;
        List<Float> heights = peaks.getHeights();
        List<Float> cloneHeights = new ArrayList<Float>();
        List<Integer> possibleCNgt2 = new ArrayList<Integer>();

        for (int i = 0; i < peakCNs.length; i++) {
            if (peakCNs[i] == 1) {
                cloneHeights.add(heights.get(i));
            }
            // look for 1.5, 2.5, 3 ... etc
            int index;
            index = indices.get(i);
            int j = FinderUtils.findIndices(indices, index, FinderUtils.CompareCondition.Equal).get(0);
            if ((xPeaks[index] - xPeaks[majorPeakXIndex] > cloneUpperLimit) && (heights.get(j) > majorPeakProb * heights.get(majorPeakPos))) {
                possibleCNgt2.add(index);
            }
        }
        float largestClone = 0;
        if (clone0) largestClone = FinderUtils.max(cloneHeights);
        // Slope stays 0 when there is neither a tall clone nor a candidate, which leads to the
        // null return.
        if (!clone0 || !(largestClone > majorPeakProb * heights.get(majorPeakPos))) {
            if (possibleCNgt2.size() == 0) {
                // do nothing
            } else {
                // search for clone(CN=3) based on location highest peak
                int cnNum = possibleCNgt2.get(0);
                double cng2;
                // With d = 1, 2^(d-1) is 1, so the CN is ceil(4) = 4 and the slope is 2*(1 - 2)/(2
                // - 4) = 1.
                cng2 = xPeaks[cnNum] - xPeaks[majorPeakXIndex] - 1;
                cng2 = Math.pow(2, cng2);
                int peak = FinderUtils.findIndices(indices, cnNum, FinderUtils.CompareCondition.Equal).get(0);
                peakCNs[peak] = (float) Math.ceil(2 * (1 + cng2));

                // calculate new slope
                slope = (float) (2 * (1 - Math.pow(2, xPeaks[cnNum] - xPeaks[majorPeakXIndex])) / (2 - peakCNs[peak]));

            }

        } else {

            // A clone at d = -0.5 gives 2*(1 - 0.707), about 0.59.
            slope = (float) (2 * (1 - Math.pow(2, xPeaks[indices.get(cloneIndex)] - xPeaks[majorPeakXIndex])));
        }
        // fix CN for peaks greater than major peak based on slope and fit the whole data with these peak CNs
        if (slope > 0 && peakCNs.length > 1) {
            for (int i = majorPeakIndex + 1; i < peakCNs.length; i++) {
                // With slope 1 and d = 1, the CN is round(2*(1 + 1/1)) = 4.
                peakCNs[i] = Math.round(2 * (1 + Math.pow(2, (xPeaks[indices.get(i)] - xPeaks[majorPeakXIndex] - 1)) / slope));
            }

            float cnLowerBound = peakCNs[0];
            // Everything below is indexed by position in the perturbed result, not in the original
            // peakCNs.
            float[] peakCNs2 = cAssigner.perturb(peakCNs, slope, majorPeakXIndex, majorPeakPos);
            float maxHeight = FinderUtils.max(heights);

            int maxIndFirst, maxIndSecond = 0;
            List<Integer> maxIndices = FinderUtils.findIndices(heights, (float) 0.5 * maxHeight, FinderUtils.CompareCondition.Greater);
            maxIndFirst = maxIndices.get(0);
            if (maxIndices.size() > 1) {
                maxIndSecond = maxIndices.get(1);
            } else {
                maxIndSecond = maxIndFirst;
            }
            List<Float> examTempUniques = FinderUtils.unique(FinderUtils.getValueAtIndices(peakCNs2, FinderUtils.findIndices(heights.subList(0, maxIndSecond + 1),
                    (float) 0.2 * maxHeight, FinderUtils.CompareCondition.Greater)));
            int intUpperLimit = 0;
            float upLimitPos;
            float upperLimit = examTempUniques.get(0);
            if (examTempUniques.size() > 1) {
                upperLimit = examTempUniques.get(1);
            }
            // The sign of upperLimit decides whether maxima or minima bound intUpperLimit;
            // truncating toward zero lowers positive values and raises negative ones.
            if (upperLimit < 0) {
                upLimitPos = Math.max(peakCNs2[maxIndSecond], upperLimit);
                intUpperLimit = Math.max((int) upLimitPos, 2 + (int) cnLowerBound);
            } else {
                upLimitPos = Math.min(peakCNs2[maxIndSecond], upperLimit);
                intUpperLimit = Math.min((int) upLimitPos, (int) (2 + cnLowerBound));
            }
            // find the values not below intUpperLimit
            List<Float> candidates;
            List<Float> decoyCandidates;
            // Only candidates is overwritten with slopes; decoyCandidates keeps the CN values for
            // the lookup below.
            candidates = FinderUtils.find(peakCNs2, intUpperLimit, FinderUtils.CompareCondition.GreaterEqualTo);
            decoyCandidates = FinderUtils.find(peakCNs2, intUpperLimit, FinderUtils.CompareCondition.GreaterEqualTo);
            for (int i = 0; i < candidates.size(); i++) {
                float xheightVal = peakCNs2[i];
                float xboundVal = xPeaks[indices.get(i)];
                float[] xTemp = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(FinderUtils.scalarSubtract(peakCNs2, xheightVal - 2), 2), 1);
                // linear regression
                float[] cn = FinderUtils.pow((float) 2, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xPeaks, peaks.getIndices())),
                        xboundVal));
                RobustRegression robust = new RobustRegression();
                robust.doRegression(cn, xTemp, (float) 1e-1, 3, (float) 4.685, 1);
                candidates.set(i, robust.getParameters()[1]); // the slope
            }
            int cnProb;
            try {
                // A fitted slope below 1 marks a candidate whose CN may lower cnProb.
                List<Integer> index = FinderUtils.findIndices(candidates, (float) 1, FinderUtils.CompareCondition.Lesser);
                List<Float> values;
                if (index == null || index.size() <= 0) {
                    values = null;
                    cnProb = intUpperLimit;
                } else {
                    values = FinderUtils.getValueAtIndices(decoyCandidates, index);
                    cnProb = values == null ? intUpperLimit : Math.min((int) FinderUtils.min_2(values), intUpperLimit);
                }
            } catch (Exception ex) {
                cnProb = intUpperLimit;
            }

            int PeakProbMax = cnProb;

            List<Integer> indexTemp2 = FinderUtils.findIndices(peakCNs2, PeakProbMax, FinderUtils.CompareCondition.GreaterEqualTo, intUpperLimit, FinderUtils.CompareCondition.LesserEqualTo,
                    FinderUtils.JoinCondition.AND);
            List<Float> heightsInRange = FinderUtils.getValueAtIndices(heights, indexTemp2);
            int maxPosition2 = FinderUtils.findIndexFirst(heightsInRange, FinderUtils.max(heightsInRange), FinderUtils.CompareCondition.Equal);
            int maxPosition = indexTemp2.get(maxPosition2);

            // Position is the perturbed CN of the chosen peak, and delta moves it to 2.
            float Position = peakCNs2[maxPosition];
            float delta = Position - 2;

            float[] tempArg = FinderUtils.scalarSubtract(peakCNs2, delta);
            float xboundVal = xPeaks[indices.get(maxPosition)];
            float[] xTemp = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(tempArg, 2), 1);
            // linear regression
            float[] cn = FinderUtils.pow((float) 2, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xPeaks, peaks.getIndices())), xboundVal));
            RobustRegression robust = new RobustRegression();
            robust.doRegression(cn, xTemp, (float) 1e-1, 3, (float) 4.685, 1);
            float[] robust_out = robust.getParameters();

            // collect the peaks to exclude
            List<Integer> excl = new ArrayList<Integer>();
            List<Integer> excl2 = new ArrayList<Integer>();
            List<Integer> indexCNs = FinderUtils.findIndices(tempArg, (float) FinderUtils.min(tempArg), FinderUtils.CompareCondition.GreaterEqualTo, FinderUtils.max(tempArg),
                    FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);
            // Because excl2 only grows, a position reported in any pass is excluded.
            for (int i = 0; i < indexCNs.size(); i++) {
                float tempX = xPeaks[indices.get(i)] - xPeaks[indices.get(maxPosition)];
                float xTemp2 = tempX - robust_out[0] - robust_out[1] * ((i / 2) - 1) * ((i / 2) - 1); // slopePeak
                List<Float> heightCNs = FinderUtils.scalarDivide(FinderUtils.getValueAtIndices(heights, indexCNs), xTemp2);
                float maxVal = FinderUtils.max(heightCNs);
                excl = FinderUtils.findIndices(heightCNs, maxVal, FinderUtils.CompareCondition.NotEqual);

                excl2.addAll(excl);
            }
            // keep the peaks that were not excluded
            Set<Integer> CNsIndices = new HashSet<Integer>(indices);
            CNsIndices.removeAll(new HashSet<Integer>(excl2));
            List<Integer> indices2 = new ArrayList<Integer>();
            List<Integer> indPos = new ArrayList<Integer>();
            // Index values with no position in the list are skipped.
            for (Integer elem : CNsIndices) {
                List<Integer> indPos2 = FinderUtils.findIndices(indices, elem, FinderUtils.CompareCondition.Equal);
                if (indPos2 == null || indPos2.size() == 0) continue;
                indices2.add(indices.get(indPos2.get(0)));
                indPos.add(indPos2.get(0));
            }
            List heights2;
            List bases2;
            List width2;
            List localCNs;
            heights2 = FinderUtils.getValueAtIndices(peaks.getHeights(), indPos);
            bases2 = FinderUtils.getValueAtIndices(peaks.getBase(), indPos);
            width2 = FinderUtils.getValueAtIndices(peaks.getWidth(), indPos);
            localCNs = FinderUtils.getValueAtIndices(tempArg, indPos);
            Peaks modPeaks;
            // The new object holds fresh lists built from the input, so the input peaks are left
            // as they were.
            modPeaks = new Peaks(indices2, heights2, bases2, width2);
            // set the CN for the remaining peaks
            float[] newCNs = new float[localCNs.size()];
            for (int i = 0; i < localCNs.size(); i++) {
                newCNs[i] = (Float) localCNs.get(i);
            }
            modPeaks.setBestSlope(slope);

            // sort the peaks by CN along with their gaussParams
            GaussParams gParams[] = null;
            gParams = cAssigner.getGaussians();
            modPeaks.setCN(newCNs);
            // Orders the reduced peaks by the shifted CNs before returning them.
            modPeaks.sortPeaksByCN(gParams);
            return modPeaks;

        } else {
            // The slope was not positive or only one peak exists, so no recalculated peaks are
            // produced.
            return null;
        }

    }

}
