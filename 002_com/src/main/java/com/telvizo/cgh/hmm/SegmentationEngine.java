/*
 * Splits each chromosome's log-ratio profile into segments by looking for steps at several window
 * widths. For every chromosome, segment reads the two signal channels and the log ratios, and can
 * flag probes whose weaker channel is below NSV_TH. It takes a width-1 step filter of the log
 * ratios, and the median absolute value of that filter serves as the noise scale. Then, for each
 * level from minlevel to maxlevel, Convolve computes a step filter of width 2^level, Identify
 * picks its local extrema, FDRThreshold and HardThreshold drop the weak ones, and Unify merges the
 * survivors into a running breakpoint list. segmentAPI replaces the stretches between breakpoints
 * with their mean, and segment start and stop positions are derived from that result; peak and
 * breakpoint lists are int arrays ended by INVALID, and the varflag field carries the
 * variance-normalization decision through the steps for one chromosome.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.math.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SegmentationEngine {
    /**
     * Probes whose smaller channel signal is below this value are flagged in NSV; the field is
     * static and non-final, so changing it affects every engine.
     */
    public static double NSV_TH = 50.0;
    /**
     * Sentinel that ends every peak and breakpoint list; Identify, HardThreshold and Unify stop
     * reading at the first INVALID, so each list they receive must contain one.
     */
    public static int INVALID = -1;

    /**
     * Decides per chromosome whether the split noise scale is used; it is instance state rewritten
     * inside segment, so concurrent segment calls on one engine would overwrite each other's
     * value.
     */
    private boolean varflag = false;

    public AbstractResult segment(MicroArrayInfo maInfo, Design design, AberrationResult aber,
            String genomeBuildName, int minlevel, int maxlevel, double FDRalpha, boolean var_norm_on)
            throws CGHException, IncompleteImportException {
        String[] chrNames = design.getChrNames();
        double[][] chrBoundaries = new double[chrNames.length][];
        // The same normalization record is used for every chromosome's signals and log ratios.
        RecordNormalization rn = CytoUtil.getRecordNormalizationForMicroArray();
        for (int i = 0; i < chrNames.length; i++) {
            // chromosome boundaries, start and end
            chrBoundaries[i] = new double[2];
            // Each row holds the chromosome's smallest start and largest stop in the named genome
            // build.
            double[] minStartMaxStop = GenomeBuild.getChr_MinStart_MaxStop(
                    genomeBuildName, chrNames[i]);
            chrBoundaries[i][0] = minStartMaxStop[0];
            chrBoundaries[i][1] = minStartMaxStop[1];

            float[] green = maInfo.getArray().getRedSignalValue(
                    chrNames[i], rn);
            float[] red = maInfo.getArray().getGreenSignalValue(
                    chrNames[i], rn);

            ArrayList<Double> g = new ArrayList<Double>();
            ArrayList<Double> r = new ArrayList<Double>();
            // Variance normalization is requested per call but is switched off for this chromosome
            // if either channel is missing, the channels differ in length, or converting them
            // fails.
            this.varflag = var_norm_on;
            if (green == null || red == null) {
                this.varflag = false;
            }
            if (this.varflag) {
                float[] oldg = green;
                float[] oldr = red;
                g = new ArrayList<Double>();
                r = new ArrayList<Double>();
                if (oldg.length != oldr.length) {
                    this.varflag = false;
                } else {
                    try {
                        for (int j = 0; j < oldg.length; j++) {
                            g.add((double) oldg[j]);
                            r.add((double) oldr[j]);
                        }
                    } catch (Exception e) {
                        g.add(0.0);
                        r.add(0.0);
                        this.varflag = false;
                        e.printStackTrace();
                    }
                }
            }
            // Guards the index-by-index reads of g and r below.
            if (g.size() != r.size()) {
                this.varflag = false;
            }

            // here for variant normalization
            double[] NSV = new double[g.size()];
            // NSV holds 1 where the weaker channel is below NSV_TH and 0 elsewhere, e.g. channels
            // 40 and 900 give min 40 < 50, so NSV is 1. Later steps read NSV by log-ratio index,
            // so the signal arrays must be as long as the log ratios.
            if (this.varflag) {
                double[] r_g = new double[g.size()];
                for (int j = 0; j < r_g.length; j++) {
                    r_g[j] = Math.min(g.get(j), r.get(j));
                    if ((r_g[j] < NSV_TH)) {
                        NSV[j] = 1;
                    }
                }
            }
            float[] newlogratio;

            float[] logratio = maInfo.getArray().getLogRatios(chrNames[i], rn);
            newlogratio = logratio;

            int segmentflag = 0;

            // Level 0, w=1
            int w = 1;
            // At w 1 the mirrored step filter reduces to (y[i] - y[i-1]) / sqrt(2), so the median
            // of its absolute values estimates probe-to-probe noise; for y = {0, 1, 1} flat is {0,
            // 0.707, 0}.
            float[] flat = Convolve(newlogratio, null, newlogratio.length, w);
            double hardthreshold = 0.0;
            double sd = 0.0;

            int[] peaks = new int[newlogratio.length];
            ArrayList<Float> noisesample_vec = new ArrayList<Float>();
            ArrayList<Float> signalsample_vec = new ArrayList<Float>();
            double noise_medium = 0.0;
            double signal_medium = 0.0;
            if (this.varflag) {
                // weightFlat is the share of NSV-flagged probes in a 2-probe window; at 0.5 or
                // more the absolute step goes to signalsample_vec, otherwise to noisesample_vec,
                // giving two separate median scales.
                double[] weightFlat = Pulse(NSV, peaks.length,
                        2 * w, 1.0 / (2.0 * w));
                for (int j = 0; j < weightFlat.length; j++) {
                    if (weightFlat[j] >= 0.5) {
                        peaks[j] = 1;
                        signalsample_vec.add(Math.abs(flat[j]));
                    } else {
                        noisesample_vec.add(Math.abs(flat[j]));
                    }
                }

                noise_medium = MathUtil.calcMedian(noisesample_vec);
                signal_medium = MathUtil.calcMedian(signalsample_vec);
                // Infinite or NaN medians fall back to 0.
                if (Double.isInfinite(noise_medium)
                        || Double.isNaN(noise_medium)) {
                    noise_medium = 0.0;
                }
                if (Double.isInfinite(signal_medium)
                        || Double.isNaN(signal_medium)) {
                    signal_medium = 0.0;
                }
            } else {
                ArrayList<Float> noisesample = new ArrayList<Float>();
                for (int j = 0; j < flat.length; j++) {
                    noisesample.add(Math.abs(flat[j]));
                }
                noise_medium = MathUtil.calcMedian(noisesample);
                if (Double.isInfinite(noise_medium)
                        || Double.isNaN(noise_medium)) {
                    noise_medium = 0.0;
                }
            }
            int min_distance1 = 1;

            // peaks unified over all levels, terminated by INVALID
            int[] peaks_unify = new int[newlogratio.length];
            // Starts as an empty list, with every slot INVALID, so the first Unify call simply
            // copies the first level's surviving peaks.
            for (int j = 0; j < peaks_unify.length; j++) {
                peaks_unify[j] = INVALID;
            }
            for (int level = minlevel; level <= maxlevel; level++) {
                float[] yFlat = new float[newlogratio.length];
                int[] peaks_flat = new int[newlogratio.length];
                // Window width doubles per level: levels 0 to 3 give widths 1, 2, 4 and 8.
                // Convolve throws CGHException when w exceeds the probe count, and Pulse does so
                // when 4w does, so maxlevel is bounded by the chromosome's probe count.
                w = (int) Math.pow(2.0, level);
                if (segmentflag == 0) {
                    yFlat = Convolve(newlogratio, null, newlogratio.length,
                            w);
                    // Identify returns ascending zero-based extremum positions ended by INVALID,
                    // which Unify relies on for its merge.
                    peaks_flat = Identify(yFlat, yFlat.length);
                }
                ArrayList<Integer> peaksFlat_vec = new ArrayList<Integer>();

                for (int j = 0; j < peaks_flat.length
                        && peaks_flat[j] != INVALID; j++) {
                    // Peak positions are zero-based here. They stay zero-based because they index
                    // yFlat below.
                    peaksFlat_vec.add(peaks_flat[j]);// 0-based index
                }
                Integer[] start = peaksFlat_vec.toArray(new Integer[0]);

                // weights for every level, 2^level
                float[] yFlat_sorted = new float[yFlat.length];
                // These are the filter values at the peaks, taken before any rescaling of yFlat.
                float[] peaksFlat_values = getArrayAtIndices(
                        yFlat, start);
                // yFlat_sorted is all zeros at this point; it is filled with per-position medians
                // only in the variance branch.
                float[] weightFlat_values = getArrayAtIndices(yFlat_sorted,
                        start);
                if (this.varflag) {
                    int pulseSize = (4 * w);

                    // Same fraction test as at level 0, but over a window of 4w probes with scale
                    // 1/(4w), so the result is a moving average of NSV.
                    double[] weightFlat = Pulse(NSV, newlogratio.length,
                            pulseSize, 1.0 / pulseSize);

                    for (int j = 0; j < weightFlat.length; j++) {
                        if (weightFlat[j] >= 0.5) {
                            yFlat_sorted[j] = (float) signal_medium;
                        } else {
                            yFlat_sorted[j] = (float) noise_medium;
                        }
                        // Each filtered value is divided by the median of its class, putting yFlat
                        // on that scale before HardThreshold compares it.
                        yFlat[j] = yFlat[j] / yFlat_sorted[j];
                    }
                    weightFlat_values = getArrayAtIndices(yFlat_sorted, start);
                    if (peaksFlat_values == null || weightFlat_values == null) {
                        throw new CGHException();
                    } else {
                        if (peaksFlat_values.length == weightFlat_values.length) {
                            // peaksFlat_values were read before the division above, so they are
                            // divided here by the same per-position medians to match the rescaled
                            // yFlat; a zero median leaves the value unchanged.
                            for (int j = 0; j < peaksFlat_values.length; j++) {
                                if (weightFlat_values[j] != 0) {
                                    peaksFlat_values[j] = peaksFlat_values[j] / weightFlat_values[j];
                                }
                            }
                        } else {
                            throw new CGHException();
                        }
                    }
                    // After rescaling, the values are treated as having unit spread, whereas the
                    // other branch passes noise_medium as the spread.
                    sd = 1.0;

                    hardthreshold = FDRThreshold(peaksFlat_values, FDRalpha, sd);
                } else {
                    hardthreshold = FDRThreshold(peaksFlat_values, FDRalpha,
                            noise_medium);
                }

                // Merge tolerance is 2^(level-1) truncated to int: level 0 gives 0.5, which
                // becomes 0, and level 3 gives 4.
                int min_distance2 = (int) Math.pow(2.0, level - 1);

                // HardThreshold compacts peaks_flat in place, so afterwards that array holds only
                // the kept peaks.
                int[] hard_flat = HardThreshold(yFlat, peaks_flat, hardthreshold);
                peaks_unify = Unify(peaks_unify, hard_flat, min_distance2,
                        newlogratio.length);

            }
            ArrayList<Integer> peaksunify_vec = new ArrayList<Integer>();

            // Breakpoints become one-based here because segmentAPI treats its inputs as one-based
            // region starts.
            for (int j = 0; j < peaks_unify.length
                    && peaks_unify[j] != INVALID; j++) {
                peaksunify_vec.add(peaks_unify[j] + 1);// 1-based index
            }
            Integer[] start2 = peaksunify_vec.toArray(new Integer[0]);

            float[] segmentation = new float[newlogratio.length];
            if (segmentflag == 0) {
                segmentation = segmentAPI(newlogratio, start2);
            }
            // Each value from diff and whichnotzero is used as the last position of a segment, and
            // the next segment starts one past it.
            Integer[] segPoints = MathUtils
                    .whichnotzero(MathUtils.diff(segmentation, 1));

            int[] segstart = new int[segPoints.length + 1];
            int[] segstop = new int[segPoints.length + 1];
            int[] seglength = new int[segPoints.length + 1];
            segstart[0] = 1;
            // Without any such point the whole chromosome is one segment that ends at the probe
            // count.
            segstop[0] = (segPoints.length > 0) ? segPoints[0] : newlogratio.length;
            // Example: segPoints {3, 7} with 10 probes gives starts {1, 4, 8}, stops {3, 7, 10},
            // and lengths 3 and 2 for the second and third segments; seglength[0] stays 0.
            for (int j = 1; j < segstart.length; j++) {
                segstart[j] = segPoints[j - 1] + 1;
                segstop[j] = (j < segPoints.length) ? segPoints[j] : newlogratio.length;
                // store all segments length
                seglength[j] = segstop[j] - segstart[j];
            }

        }
        return null;
    }

    // / <summary>
    // / Function to do convolution of a vector
    // / </summary>
    // / <param name="y">Vector of data</param>
    // / <param name="weight">COnvolution mask, can be NULL</param>
    // / <param name="n">Number of points to process</param>
    // / <param name="w">The size of weight array</param>
    // / <returns> the output data in convoluted </returns>
    public float[] Convolve(float[] y, float[] weight, int n, int w)
            throws CGHException {
        // In the unweighted branch, yConv[i] is the sum of the w values from i onward minus the
        // sum of the w values before i. It is updated incrementally, and indices past either end
        // are mirrored, so -1 maps to 0 and n maps to n-1. Mirroring makes the difference at index
        // 0 exactly zero, which is why yConv[0] is seeded with 0.
        double y_left = 0, y_right = 0, weight_left = 0, weight_right = 0, crossterm_left = 0, crossterm_right = 0;
        float[] yConv = new float[y.length];
        // check the array sizes
        if (w > n) {
            // A width larger than n would let mirrored indices fall outside the array, so it is
            // rejected.
            throw new CGHException();
        }
        yConv[0] = 0;
        if (weight != null) {
            // user specified weight array

            y_left = y_right = weight_left = weight_right = crossterm_left = crossterm_right = 0;
            // Right-hand sums start over the first w entries; mirroring makes the left window at
            // index 0 cover the same entries, so its sums are copies.
            for (int i = 0; i < w; i++) {
                y_right += weight[i];
                weight_right += weight[i] * weight[i];
                crossterm_right += weight[i] * y[i];
            }
            y_left = y_right;
            weight_left = weight_right;
            crossterm_left = -crossterm_right; // first point is 0

            // sliding average, the previous point is already known, just
            // subtract i-1 and add i+w-1; indices outside the data are mirrored
            for (int i = 1; i < n; i++) {
                int hi = i + w - 1;
                if (hi >= n) {
                    hi = n - 1 - (hi - n);
                }
                int lo = i - w - 1;
                if (lo < 0) {
                    lo = -lo - 1;
                }
                crossterm_right += y[hi] * weight[hi] - y[i - 1]
                        * weight[i - 1];
                y_right += weight[hi] - weight[i - 1];
                weight_right += weight[hi] * weight[hi]
                        - weight[i - 1] * weight[i - 1];
                crossterm_left += y[lo] * weight[lo] - y[i - 1]
                        * weight[i - 1];
                y_left += weight[i - 1] - weight[lo];
                weight_left += weight[i - 1] * weight[i - 1]
                        - weight[lo] * weight[lo];
                yConv[i] = (float) (((crossterm_left / y_left) + (crossterm_right / y_right)) * Math
                        .sqrt((w / 2)));
            }
            return yConv;
        } else {
            // sliding average, the previous point is already known, just
            // subtract i-1 and add i+w-1; indices outside the data are mirrored

            for (int i = 1; i < n; i++) {
                int hi = i + w - 1;
                if (hi >= n) {
                    hi = n - 1 - (hi - n);
                }
                int lo = i - w - 1;
                if (lo < 0) {
                    lo = -lo - 1;
                }
                // Moving one step right adds y[i+w-1] to the right window and drops y[i-1], which
                // then enters the left window as y[i-w-1] leaves, giving the net change y[hi] +
                // y[lo] - 2*y[i-1].
                yConv[i] = yConv[i - 1] + y[hi] + y[lo]
                        - 2.0F * y[i - 1];
            }
            // Dividing by sqrt(2w), the standard deviation of a difference of two w-sums of
            // independent unit-variance values, puts every level on the same noise scale.
            double yConv_avg = Math.sqrt(2 * w);
            for (int i = 1; i < n; i++) {
                yConv[i] = (float) (yConv[i] / yConv_avg);
            }
        }
        return yConv;
    }

    // / <summary>
    // / Function to identify the local maxima, minima and the plateaus that
    // / contain local maxima and minima
    // / </summary>
    // / <param name="y">Vector whose maxima and minima needs to be identified</param>
    // / <param name="size">Size of y</param>
    // / <returns>Vector containing the location where maximum or minimum is
    // present</returns>
    public int[] Identify(float[] y, int size) {

        // Only interior positions are scanned, so the first and last index are never reported, and
        // zero values are skipped. Positive values yield maxima and negative values yield minima.
        // For a flat top, the index where the rise ends is remembered and reported once the fall
        // begins, e.g. {0, 1, 3, 3, 1} reports 2.
        int k = 0;
        int i1 = INVALID, i2 = INVALID;
        int[] m = new int[size];

        for (int i = 1; i < size - 1; i++) {
            // this is the positive part of y
            if (y[i] > 0.0) {
                if ((y[i] > y[i - 1]) & (y[i] > y[i + 1])) {
                    // standard local maximum
                    m[k] = i;
                    k++;
                } else if ((y[i] > y[i - 1]) & (y[i] == y[i + 1])) {
                    // possible begin of a plateau with maxima
                    i1 = i;
                } else if ((y[i] == y[i - 1]) & (y[i] > y[i + 1])) {
                    // possible end of a plateau with maxima
                    if (i1 != INVALID) {
                        m[k] = i1;
                        k++;
                        i1 = INVALID;
                    }
                } else if ((y[i] == y[i - 1]) & (y[i] < y[i + 1])) {
                    // not relevant
                    i1 = INVALID;
                }
            }

            // this is the negative part of y
            else if (y[i] < 0.0) {
                if ((y[i] < y[i - 1]) & (y[i] < y[i + 1]))
                // standard local minimum
                {
                    m[k] = i;
                    k++;
                } else if ((y[i] < y[i - 1]) & (y[i] == y[i + 1])) {
                    // possible begin of a plateau with minima
                    i2 = i;
                } else if ((y[i] == y[i - 1]) & (y[i] < y[i + 1])) {
                    // possible end of a plateau with minima
                    if (i2 != INVALID) {
                        m[k] = i2;
                        k++;
                        i2 = INVALID;
                    }
                } else if ((y[i] == y[i - 1]) & (y[i] > y[i + 1])) {
                    // not relevant
                    i2 = INVALID;
                }
            }
        }
        // At most size - 2 positions can be reported, so slot k exists for the terminator whenever
        // size is at least 1.
        m[k] = INVALID;
        return m;
    }

    // / <summary>
    // / Function to convolve the vector with a top hat
    // / </summary>
    // / <param name="y">Vector that has to be convolved</param>
    // / <param name="size">Size of y</param>
    // / <param name="w"> width of the top hat</param>
    // / <param name="ww">scaling factor of the convolution</param>
    // / <returns>Vector that is convolved with the top hat</returns>
    public double[] Pulse(double[] y, int size, int w, double ww)
            throws CGHException {

        // Computes a moving sum of y over w entries, scaled by ww and mirrored at the borders;
        // with ww = 1/w this is a moving average. Example with w 2 and ww 0.5: yFlat[0] = y[0] and
        // yFlat[1] = (y[0] + y[1]) / 2.
        int lo = 0, hi = 0;
        double[] yFlat = new double[size];

        if (w > size) {
            throw new CGHException();
        }

        // Copy the data in y and convolve it with the top hat, keep on adding
        // until half of the tophat size
        yFlat[0] = 0.0;
        // The first window holds the first ceil(w/2) values plus, as their mirror images, the
        // first floor(w/2) values again.
        for (int i = 0; i < ((w + 1) / 2); i++) {
            yFlat[0] += y[i];
        }

        // add the part mirrored at the left border of the data range
        for (int i = 0; i < (w / 2); i++)
        {
            yFlat[0] += y[i];
        }

        yFlat[0] *= ww;

        // shift array to the right
        for (int i = 1, i2 = (w / 2); i2 < (size + (w / 2) - 1); i++, i2++) {
            lo = i2 - w;
            if (lo < 0) {
                lo = -lo - 1;
            }

            hi = i2;
            if (hi >= size) {
                hi = size - 1 - (hi - size);
            }
            yFlat[i] = yFlat[i - 1];

            yFlat[i] += (y[hi] - y[lo]) * ww;
        }
        return yFlat;
    }

    // / <summary>
    // / Function for multiple hypothesis testing
    // / </summary>
    // / <param name="x">Values on which the Multiple hypothesis testing its be
    // done</param>
    // / <param name="FDRalpha">Alpha for the for the multiple hypothesis
    // testing</param>
    // / <param name="sd">StandardDev</param>
    // / <returns>Returns the threshold values</returns>
    public double FDRThreshold(float[] x, double FDRalpha, double sd) {
        int n = x.length;
        // Fewer than two values give threshold 0, which lets HardThreshold keep every non-NaN
        // peak.
        if (n < 2) {
            return 0;
        }

        double[] r = new double[n];
        double[] r2 = new double[n];
        double dval = 0;
        // relative ranks and negated absolute values
        for (int i = 0; i < n; i++) {
            r[i] = (double) i / (double) n;
            r2[i] = -1.0F * Math.abs(x[i]);
        }

        // Sorting the negated magnitudes and flipping the sign orders the magnitudes largest
        // first, and r[i] = i/n pairs the i-th largest with level i/n.
        Arrays.sort(r2);
        r2 = MathUtils.scalarMultiply(r2, -1.0);
        double[] p = MathUtils.dnorm(r2, 0.0, sd);
        ArrayList<Integer> ar = new ArrayList<Integer>();
        // A position passes when the normal density at its magnitude is below r[i]*FDRalpha, so
        // index 0 never passes because r[0] is 0. With n 4 and FDRalpha 0.05, index 1 passes only
        // if its density is below 0.0125.
        for (int i = 0; i < r.length; i++) {
            if (p[i] < (r[i] * FDRalpha)) {
                ar.add(i);
            }
        }
        // The threshold is the magnitude at the last passing position; if none passes, it is the
        // second-largest magnitude plus 1e-16, e.g. magnitudes {3, 2, 1, 0.5} give 2 plus 1e-16.
        if (ar.size() == 0) {
            dval = r2[1] + 0.0000000000000001;
        } else {
            dval = r2[ar.get(ar.size() - 1)];
        }
        return dval;
    }

    /**
     * Picks arr at each index below arr.length, skipping larger ones, and returns an empty array
     * rather than null when nothing is picked.
     */
    public float[] getArrayAtIndices(float[] arr, Integer[] indexs) {
        ArrayList<Float> ar = new ArrayList<Float>();
        for (int i = 0; i < indexs.length; i++) {
            if (indexs[i] < arr.length) {
                ar.add(arr[indexs[i]]);
            }
        }
        if (ar.size() == 0)
            return new float[0];
        else {
            float[] subset = new float[ar.size()];
            for (int j = 0; j < subset.length; j++) {
                subset[j] = ar.get(j);
            }
            return subset;
        }
    }

    /**
     * Keeps the peaks whose value has magnitude at least hardthreshold, writing them to the front
     * of the peaks array it was given and ending them with INVALID; the returned array is that
     * same array.
     */
    public int[] HardThreshold(float[] y, int[] peaks, double hardthreshold) {
        int j = 0;
        int[] p = peaks;
        for (int i = 0; peaks[i] != INVALID; i++) {
            if (y[peaks[i]] >= hardthreshold || y[peaks[i]] <= -hardthreshold) {
                p[j] = peaks[i];
                j++;
            }
        }
        p[j] = INVALID;
        return p;
    }

    /**
     * Merges two ascending INVALID-ended lists. For each p1 entry, p2 entries up to p1[i] + width
     * are consumed; those more than width below p1[i] are kept, and the rest are dropped in favour
     * of the p1 entry. Leftover p2 entries are appended, so width 2, p1 {10} and p2 {3, 11, 30}
     * give {3, 10, 30}. The result is a new array of exactly the merged size plus the terminator.
     */
    public int[] Unify(int[] p1, int[] p2, int width, int endvalue) {
        int j = 0;
        int k = 0;
        ArrayList<Integer> p = new ArrayList<Integer>();
        for (int i = 0; p1[i] != INVALID; i++) {
            while (p2[j] != INVALID && p2[j] <= p1[i] + width) {
                if (p2[j] < p1[i] - width) {
                    p.add(k, p2[j]);
                    k++;
                }
                j++;
            }
            p.add(k, p1[i]);
            k++;
        }
        while (p2[j] != INVALID) {
            p.add(k, p2[j]);
            k++;
            j++;
        }
        p.add(k, INVALID);
        int[] p_array = new int[p.size()];
        for (int i = 0; i < p_array.length; i++) {
            p_array[i] = p.get(i);
        }
        return p_array;
    }

    /**
     * Region i starts at breakpoint start2[i-1] and stops one before the next breakpoint, or at
     * the array length for the last region. Example with length 10 and start2 {4, 8}: start {1, 4,
     * 8} and stop {3, 7, 10}.
     */
    private float[] segmentAPI(float[] logratio, Integer[] start2) {
        int[] start = new int[start2.length + 1];
        int[] stop = new int[start2.length + 1];
        start[0] = 1;
        stop[0] = (start2.length > 0) ? start2[0] - 1 : logratio.length;
        float[] segmentation;
        segmentation = logratio.clone();
        for (int i = 1; i < start.length; i++) {
            start[i] = start2[i - 1];
            stop[i] = (i < start2.length) ? start2[i] - 1 : logratio.length;
            double meanLogratio_Region = MathUtils.arithmicMean(logratio,
                    start[i], stop[i]);
            // Each region's mean from MathUtils.arithmicMean is written to indices start[i]
            // through stop[i] - 1; uncovered indices, such as 0 to 3 and 7 in the example, keep
            // the cloned log ratios.
            for (int k = start[i]; k < stop[i]; k++) {
                segmentation[k] = (float) meanLogratio_Region;
            }
        }
        return segmentation;

    }

    private double[] segmentAPI(double df_1, Integer[] whichValueNotZero,
            double[] max) {
        return null;
    }

}
